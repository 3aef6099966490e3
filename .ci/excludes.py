#!/usr/bin/env python3
"""Finds the largest closed set of sources that compiles and writes the rest into pom.xml's
compiler excludes. Run from the project root after `mvn -B generate-sources`: python3 .ci/excludes.py"""
import glob, os, re, subprocess, sys, tempfile
root = os.getcwd()
# out for good: its stand-in is stubs/native/com/mx/syremex/cloud/filesync/FileSync.java
JNI_BRIDGE = 'src/main/java/com/mx/syremex/cloud/filesync/FileSync.java'
cpf = tempfile.mktemp()
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpf], check=True, stdout=subprocess.DEVNULL)
cp = open(cpf).read().strip()
cp += ':' + ':'.join(sorted(glob.glob('target/aar/*/classes.jar')))
main = [f for f in glob.glob('src/main/java/**/*.java', recursive=True) + glob.glob('stubs/**/*.java', recursive=True) if not re.search(r'/R\$[a-z]+\.java$', f) and f != JNI_BRIDGE]
fixed = glob.glob('target/generated-sources/**/*.java', recursive=True)
cur = set(main)
out = tempfile.mkdtemp()
it = 0
while True:
    it += 1
    lst = os.path.join(out, 'srcs')
    open(lst, 'w').write('\n'.join(sorted(cur) + fixed))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none', '-implicit:none',
                        '-d', os.path.join(out, 'c'), '-cp', cp, '@' + lst], capture_output=True, text=True)
    bad = set(m for m in re.findall(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M))
    bad = {os.path.relpath(b, root) for b in bad}
    badfixed = [b for b in bad if b not in cur]
    if badfixed:
        print('errors outside src/main/java:', badfixed); print((r.stdout + r.stderr)[:3000]); sys.exit(1)
    print(f'pass {it}: {len(cur)} files, {len(bad)} with errors', file=sys.stderr)
    if not bad:
        break
    cur -= bad
excl = sorted(set(main) - cur)
pom = open('pom.xml').read()
a = pom.index('<!-- files that do not compile yet: see README.md -->')
a = pom.index('\n', a) + 1
b = pom.index('          </excludes>')
lines = ''.join(f'            <exclude>{f.split("/", 1)[1] if f.startswith("stubs/") else f[len("src/main/java/"):]}</exclude>\n' for f in excl)
open('pom.xml', 'w').write(pom[:a] + lines + pom[b:])
print(f'in the build: {len(cur)}, excluded: {len(excl)}')
