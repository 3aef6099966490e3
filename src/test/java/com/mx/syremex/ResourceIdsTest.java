/*
 * Scans the main sources for numeric resource ids and checks each one against three sources:
 * public.xml, the R class of the build, and the R$ source pieces. Ids from R's nested classes form
 * the table of what the build really has. The R$ files name the ids. Every other Java file is
 * searched, with comments stripped, for literals that look like app resource ids.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;

/**
 * Every numeric resource id the main code writes is pinned in public.xml and is in the built
 * resource table with its type, and with its name where the first commit's R$ pieces give one.
 */
public class ResourceIdsTest {

    /**
     * Matches ten-digit decimals starting with 21 (app ids begin at 0x7f000000, 2130706432) or hex
     * literals with a 0x7f package byte, not when preceded by a minus or a word character.
     */
    private static final Pattern LITERAL = Pattern.compile("(?<![-\\w])(21\\d{8}|0x7[fF][0-9a-fA-F]{6})\\b");
    private static final Pattern FIELD = Pattern.compile("int (\\w+) = (\\d+);");
    private static final Pattern COMMENT = Pattern.compile("//[^\n]*|/\\*(?s:.*?)\\*/");

    @Test
    public void everyNumericIdResolvesWithItsType() throws IOException {
        Map<Integer, String> table = new HashMap<>();
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                if (f.getType() == int.class) {
                    try {
                        table.put(f.getInt(null), type.getSimpleName() + "/" + f.getName());
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        Map<Integer, String> types = new HashMap<>();
        String[] names = {"drawable", "layout", "raw", "color", "dimen", "id", "string", "array"};
        // The middle byte of an id gives its type, so 0x7f0d0001 gives (id >> 16) & 0xff = 0x0d,
        // which is "string".
        int[] prefixes = {0x02, 0x04, 0x07, 0x09, 0x0a, 0x0c, 0x0d, 0x0f};
        for (int i = 0; i < names.length; i++) {
            types.put(prefixes[i], names[i]);
        }
        String pinned = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Map<Integer, String> named = new HashMap<>();
        TreeSet<String> wrong = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (name.startsWith("R$")) {
                    Matcher m = FIELD.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                    while (m.find()) {
                        // Strips "R$" and ".java" from the file name, so R$string.java gives keys
                        // such as "string/name".
                        named.put(Integer.parseInt(m.group(2)), name.substring(2, name.length() - 5) + "/" + m.group(1));
                    }
                }
            }
        }
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (!name.endsWith(".java") || name.startsWith("R$")) {
                    continue;
                }
                // Comments are removed first, so that ids quoted in comments are not checked.
                String code = COMMENT.matcher(new String(Files.readAllBytes(file), "UTF-8")).replaceAll("");
                Matcher m = LITERAL.matcher(code);
                while (m.find()) {
                    String literal = m.group(1);
                    // Parsed as a long, because decimal literals up to 2199999999 exceed
                    // Integer.MAX_VALUE; the cast keeps the low 32 bits.
                    int id = (int) (literal.startsWith("0x")
                            ? Long.parseLong(literal.substring(2), 16) : Long.parseLong(literal));
                    String found = table.get(id);
                    String type = types.get((id >> 16) & 0xff);
                    // An id is reported if it is not pinned in public.xml, is missing from the
                    // build, has another type than its type byte says, or has a different name
                    // there than its R$ file gives.
                    if (!pinned.contains(String.format("\"0x%08x\"", id)) || found == null || !found.startsWith(type + "/")
                            || named.containsKey(id) && !named.get(id).equals(found)) {
                        wrong.add(String.format("0x%08x %s wants %s, has %s", id, name, type, found));
                    }
                }
            }
        }
        // Sorted entries make the failure message list every wrong id at once.
        assertEquals("", String.join("\n", wrong));
    }
}
