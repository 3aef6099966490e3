/*
 * Opening either replays the journal to rebuild the entry table and the running byte total, or
 * writes a fresh journal. Writes go through edit, which logs DIRTY and hands out an Editor;
 * completeEdit then turns the dirty file into the clean one and logs CLEAN or REMOVE. get opens
 * the clean file and logs READ. Journal lines that no longer describe live state are counted, and
 * once there are many of them, or the size exceeds the limit, a JournalRebuildTask is queued on a
 * single background thread. get, edit, remove, close and completeEdit lock the cache.
 */
package com.mx.syremex.multiwindow;

import com.mx.common.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Disk cache of one file per key, bounded in bytes, with a journal of the edits ("DIRTY key",
 * "CLEAN key lengths", "REMOVE key", "READ key") so it survives restarts. Least recently used
 * entries are evicted first.
 */
public final class DiskLruCache implements Closeable {
    /**
     * This is the first header line, and readJournal compares it verbatim.
     */
    private static final String MAGIC = "libcore.io.DiskLruCache";
    /**
     * The byte limit is 10 * 1024 * 1024 = 10485760. Passing it after an edit queues a rebuild
     * task, and close trims the cache back down to it.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    /**
     * Keys are 1 to 64 lowercase letters, digits, underscores or hyphens, so a key never contains
     * the space that readJournal splits lines on.
     */
    private static final Pattern KEY = Pattern.compile("[a-z0-9_-]{1,64}");

    final File directory;
    /**
     * There is one file per entry: the header records 1, and every per-value loop runs once.
     */
    final int valueCount = 1;
    /**
     * The appending journal writer; null means the cache is closed, which is what isClosed and
     * checkKey test.
     */
    Writer journalWriter;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    /**
     * The sum of the clean-file lengths of the entries in lruEntries, kept in step by readJournal,
     * completeEdit and remove.
     */
    private long size = 0;
    /**
     * Counts journal lines that describe no live state (READ, REMOVE and repeated CLEANs) and
     * feeds needsRebuild.
     */
    private int redundantOpCount;
    /**
     * Each successful commit takes the next number, and a snapshot carries the number of the
     * commit it read.
     */
    private long nextSequenceNumber = 0;
    /**
     * The map is access-ordered (third argument true), so a get moves a key to the end and
     * iteration starts at the least recently used entry, which is the one trimExcess removes
     * first.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    /**
     * With a single thread, queued rebuild tasks run one after another and never overlap.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private DiskLruCache(File dir, int version) {
        directory = dir;
        appVersion = version;
        journalFile = new File(dir, "journal");
        journalFileTmp = new File(dir, "journal.tmp");
    }

    /**
     * Returns a ready cache; if the journal cannot be parsed or reopened, the directory is deleted
     * and the cache starts empty.
     */
    public static DiskLruCache open(File dir, int appVersion) throws IOException {
        DiskLruCache cache = new DiskLruCache(dir, appVersion);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                // Append mode keeps the lines that were just read.
                cache.journalWriter = new BufferedWriter(new FileWriter(cache.journalFile, true));
                return cache;
            } catch (IOException e) {
                // A damaged journal drops the whole cache.
                cache.close();
                FileUtil.delete(dir);
                cache = new DiskLruCache(dir, appVersion);
            }
        }
        // This is reached both when no journal exists and after a reset, and mkdirs does no harm
        // if the directory is already there.
        dir.mkdirs();
        // Writes the header so that later appends land in a valid journal.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(journalFile));
        try {
            // Joins the five header lines with spaces, so a file that is too short yields "null"
            // parts that fail the match. With app version 3 the expected string is
            // "libcore.io.DiskLruCache 1 3 1 ", where the blank fifth line leaves the trailing
            // space.
            String header = reader.readLine() + " " + reader.readLine() + " " + reader.readLine() + " "
                    + reader.readLine() + " " + reader.readLine();
            if (!header.equals(MAGIC + " 1 " + appVersion + " " + valueCount + " ")) {
                throw new IOException("unexpected journal header: " + header);
            }
            String line;
            while ((line = reader.readLine()) != null) {
                // Every record must have at least an action and a key.
                String[] parts = line.split(" ");
                if (parts.length < 2) {
                    throw new IOException("unexpected journal line: " + line);
                }
                String key = parts[1];
                // REMOVE drops the entry outright, while every other action creates the entry the
                // first time its key appears.
                if (parts[0].equals("REMOVE") && parts.length == 2) {
                    lruEntries.remove(key);
                    continue;
                }
                // On the access-ordered map this get also moves the key to the end, so replaying
                // READ and the other lines restores recency.
                Entry entry = lruEntries.get(key);
                if (entry == null) {
                    entry = new Entry(this, key, (byte) 0);
                    lruEntries.put(key, entry);
                }
                // CLEAN needs exactly one length after the key (2 + 1 = 3 parts), as in "CLEAN abc
                // 2048".
                if (parts[0].equals("CLEAN") && parts.length == 2 + valueCount) {
                    entry.readable = true;
                    entry.currentEditor = null;
                    Entry.setLengths(entry, Arrays.copyOfRange(parts, 2, parts.length));
                } else if (parts[0].equals("DIRTY") && parts.length == 2) {
                    // DIRTY marks an edit in progress, and a later CLEAN for the same key clears
                    // it.
                    entry.currentEditor = new Editor(this, entry, (byte) 0);
                } else if (!parts[0].equals("READ") || parts.length != 2) {
                    // Any other action or arity is rejected, which makes open drop the whole
                    // cache.
                    throw new IOException("unexpected journal line: " + line);
                }
            }
        } finally {
            closeQuietly(reader);
        }
        // A temporary file left behind by an interrupted rebuild is discarded.
        journalFileTmp.delete();
        // Entries left dirty by an edit that never finished are dropped with their files.
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                // Only complete entries count towards the size.
                size += entry.lengths[0];
            } else {
                entry.currentEditor = null;
                entry.getCleanFile(0).delete();
                entry.getDirtyFile(0).delete();
                i.remove();
            }
        }
    }

    /**
     * Writes the whole live state to journal.tmp and renames it over the journal, so the old
     * journal stays in place until the rename. The header "MAGIC\n1\nversion\n1\n\n" is exactly
     * what readJournal expects.
     */
    synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        Writer writer = new BufferedWriter(new FileWriter(journalFileTmp));
        writer.write(MAGIC + "\n1\n" + appVersion + "\n" + valueCount + "\n\n");
        for (Entry entry : lruEntries.values()) {
            // An entry in the middle of an edit stays DIRTY, matching the CLEAN or REMOVE that
            // completeEdit will write later.
            if (entry.currentEditor != null) {
                writer.write("DIRTY " + entry.key + "\n");
            } else {
                writer.write("CLEAN " + entry.key + entry.joinLengths() + "\n");
            }
        }
        writer.close();
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + journalFileTmp);
        }
        // The writer is reopened in append mode on the new journal.
        journalWriter = new BufferedWriter(new FileWriter(journalFile, true));
    }

    /**
     * Returns null for an unknown key or an entry never committed; a hit is logged as READ and
     * counts as redundant.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkKey(key);
        Entry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // A clean file that has disappeared from disk is treated as a miss.
            return null;
        }
        redundantOpCount++;
        journalWriter.append("READ " + key + "\n");
        if (needsRebuild()) {
            executorService.submit(new JournalRebuildTask(this));
        }
        // The snapshot carries the sequence number of the commit it reads.
        return new Snapshot(this, key, entry.sequenceNumber, ins, (byte) 0);
    }

    /**
     * Returns null while another edit of the key is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkKey(key);
        Entry entry = lruEntries.get(key);
        // A new key gets its entry straight away, so it is in lruEntries before any data is
        // written.
        if (entry == null) {
            entry = new Entry(this, key, (byte) 0);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(this, entry, (byte) 0);
        entry.currentEditor = editor;
        // Flushed at once so that, if the process dies mid-edit, readJournal finds the DIRTY line
        // and deletes the leftovers.
        journalWriter.write("DIRTY " + key + "\n");
        journalWriter.flush();
        return editor;
    }

    /**
     * Static so that an Editor can call it with its owning cache; the lock is taken on that cache.
     */
    static void completeEdit(DiskLruCache cache, Editor editor, boolean success) throws IOException {
        synchronized (cache) {
            Entry entry = editor.entry;
            // Only the editor the entry is waiting on may finish it, so finishing the same editor
            // a second time throws.
            if (entry.currentEditor != editor) {
                throw new IllegalStateException();
            }
            for (int i = 0; i < cache.valueCount; i++) {
                File dirty = entry.getDirtyFile(i);
                // A commit needs the dirty file to exist, and a missing one turns the whole edit
                // into a failure.
                if (success && dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    clean.delete();
                    dirty.renameTo(clean);
                    long length = clean.length();
                    // The size moves by the difference, so replacing a 3000-byte file with a
                    // 5000-byte one adds 2000.
                    cache.size += length - entry.lengths[i];
                    entry.lengths[i] = length;
                } else {
                    // success is reassigned so that the journal step below sees the failure.
                    success = false;
                    dirty.delete();
                }
            }
            cache.redundantOpCount++;
            entry.currentEditor = null;
            // A failed edit of an entry that was readable keeps the old data and is logged again
            // as CLEAN, while a failed edit of a new entry removes it.
            if (entry.readable || success) {
                entry.readable = true;
                cache.journalWriter.write("CLEAN " + entry.key + entry.joinLengths() + "\n");
                if (success) {
                    // The sequence number advances only on a real commit.
                    entry.sequenceNumber = cache.nextSequenceNumber++;
                }
            } else {
                cache.lruEntries.remove(entry.key);
                cache.journalWriter.write("REMOVE " + entry.key + "\n");
            }
            cache.journalWriter.flush();
            // Going over the limit, or having a long journal, queues background work instead of
            // trimming inline.
            if (cache.size > MAX_SIZE || cache.needsRebuild()) {
                cache.executorService.submit(new JournalRebuildTask(cache));
            }
        }
    }

    /**
     * Both thresholds must hold. With 2500 entries, 2000 redundant lines are not yet enough, but
     * 2500 are.
     */
    boolean needsRebuild() {
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    /**
     * Refuses a key that is being edited; otherwise it deletes the file, subtracts its length and
     * logs REMOVE.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkKey(key);
        Entry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            // A missing file is accepted, but one that exists and cannot be deleted throws before
            // the size is changed.
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        journalWriter.append("REMOVE " + key + "\n");
        lruEntries.remove(key);
        if (needsRebuild()) {
            executorService.submit(new JournalRebuildTask(this));
        }
        return true;
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    @Override
    public synchronized void close() throws IOException {
        // A second call returns at once.
        if (journalWriter == null) {
            return;
        }
        // Iterates over a copy so that changes to the map made while aborting cannot break the
        // loop.
        for (Entry entry : new ArrayList<Entry>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        // Trimming must run before the writer is nulled, because remove goes through checkKey and
        // writes to journalWriter.
        trimExcess();
        journalWriter.close();
        journalWriter = null;
        executorService.shutdown();
    }

    /**
     * Removes entries in least-recently-used order from a snapshot of the keys until the size is
     * at or below MAX_SIZE; remove skips keys that are being edited.
     */
    void trimExcess() throws IOException {
        Iterator<String> keys = new ArrayList<String>(lruEntries.keySet()).iterator();
        while (size > MAX_SIZE && keys.hasNext()) {
            remove(keys.next());
        }
    }

    /**
     * Sets the count of redundant lines back to zero.
     */
    static void resetRedundantOpCount(DiskLruCache cache) {
        cache.redundantOpCount = 0;
    }

    /**
     * Ignores null and swallows any IOException thrown by close.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Guards every keyed call by checking for a closed cache first and then the key pattern.
     */
    private void checkKey(String key) {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
        if (!KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,64}: \"" + key + "\"");
        }
    }
}
