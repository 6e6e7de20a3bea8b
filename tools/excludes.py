#!/usr/bin/env python3
"""Developer tool: finds which source files compile now and rewrites pom.xml's exclude list (one line a file).
Run after `mvn -q generate-sources` (it uses target/generated-sources/r and target/aar):
    python3 tools/excludes.py [--dry]
It compiles src/main/java and stubs/ with javac, drops the files that have errors until the rest compiles, and
writes the dropped ones between the markers in pom.xml."""
import glob, os, re, shutil, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
cp_file = os.path.join(root, 'target', 'excludes-cp.txt')
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file,
                '-Dmdep.includeScope=compile'], check=True, stdout=subprocess.DEVNULL)
aar_classes = os.path.join(root, 'target', 'excludes-aar-classes')
shutil.rmtree(aar_classes, ignore_errors=True)
for jar in glob.glob('target/aar/*/classes.jar') + glob.glob('target/aar/*/libs/*.jar'):
    if '/androidx.test' not in jar:
        subprocess.run(['unzip', '-qqo', jar, '-d', aar_classes])
cp = [p for p in open(cp_file).read().strip().split(':') if p.endswith('.jar')] + [aar_classes]
srcs = set(glob.glob('src/main/java/**/*.java', recursive=True)) | set(glob.glob('stubs/**/*.java', recursive=True))
gen = set(glob.glob('target/generated-sources/r/**/*.java', recursive=True))
out = tempfile.mkdtemp()
cur = set(srcs)
while True:
    with open(out + '/srcs.txt', 'w') as f:
        f.write('\n'.join(sorted(cur | gen)))
    r = subprocess.run(['javac', '-J-Xmx4g', '-d', out + '/classes', '-proc:none', '-nowarn', '-Xmaxerrs', '100000',
                        '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-cp', ':'.join(cp), '@' + out + '/srcs.txt'],
                       capture_output=True, text=True)
    bad = set(os.path.relpath(m, root) for m in re.findall(r'^(\S+\.java):\d+: error:', r.stderr, re.M))
    print(f'{len(cur)} files, {len(bad)} with errors', file=sys.stderr)
    if not bad & cur:
        if bad:
            sys.exit('errors outside the sources:\n' + r.stderr[:3000])
        break
    cur -= bad
excluded = sorted(s for s in srcs - cur)
print(f'compiling {len(cur)} of {len(srcs)}; excluded {len(excluded)}', file=sys.stderr)
if '--dry' in sys.argv:
    print('\n'.join(excluded))
    sys.exit(0)
# Why each one is out: its first error when compiled with everything that compiles.
with open(out + '/srcs.txt', 'w') as f:
    f.write('\n'.join(sorted(srcs | gen)))
r = subprocess.run(['javac', '-J-Xmx4g', '-d', out + '/classes2', '-proc:none', '-nowarn', '-Xmaxerrs', '100000',
                    '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-cp', ':'.join(cp), '@' + out + '/srcs.txt'],
                   capture_output=True, text=True)
why = {}
for m in re.finditer(r'^(\S+\.java):\d+: error: (.*)\n(?:.*\n){2}(?:\s*symbol:\s+(.*)\n)?', r.stderr, re.M):
    why.setdefault(os.path.relpath(m.group(1), root), (m.group(2) + (': ' + m.group(3) if m.group(3) else '')).strip())
readme = open('README.md').read()
start, end = '<!-- not-in-build list -->', '<!-- end of not-in-build list -->'
rows = ''.join(f'- `{e}`: {why.get(e, "needs a file that is out")}\n' for e in excluded)
readme = re.sub(re.escape(start) + '.*?' + re.escape(end), lambda m: start + '\n' + rows + end, readme, flags=re.S)
open('README.md', 'w').write(readme)
pom = open('pom.xml').read()
start, end = '<!-- Not yet in the build: see README -->', '<!-- end of not yet in the build -->'
# '$' is Maven's escape character in plugin settings: match it with '?'
body = ''.join(f'            <exclude>{re.sub("^(src/main/java|stubs)/", "", e).replace("$", "?")}</exclude>\n' for e in excluded)
pom = re.sub(re.escape(start) + '.*?' + re.escape(end), start + '\n' + body + '            ' + end, pom, flags=re.S)
open('pom.xml', 'w').write(pom)
