#!/usr/bin/env python3
"""Copies src/main/java to target/main-src, less the files that README.md lists under
'## Left out of the build' (lines '- `path` — why', paths relative to src/main/java).
Also copies stubs/ to target/stub-src less stubs/server/ (the stand-in servers, compiled with the tests).
usage: sources.py BASEDIR"""
import os, re, shutil, sys
base = sys.argv[1]
readme = open(os.path.join(base, 'README.md'), encoding='utf-8').read()
section = readme.split('## Left out of the build', 1)[1].split('\n## ', 1)[0]
left_out = set(re.findall(r'^- `([^`]+)`', section, re.M))
src, out = os.path.join(base, 'src/main/java'), os.path.join(base, 'target/main-src')
shutil.rmtree(out, ignore_errors=True)
kept = 0
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel in left_out:
            continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(src, rel), os.path.join(out, rel))
        kept += 1
print(f'sources: {kept} files built, {len(left_out)} left out')
stubs, stub_out = os.path.join(base, 'stubs'), os.path.join(base, 'target/stub-src')
shutil.rmtree(stub_out, ignore_errors=True)
shutil.copytree(stubs, stub_out, ignore=lambda d, names: ['server'] if os.path.samefile(d, stubs) else [])
