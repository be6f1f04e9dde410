#!/usr/bin/env python3
"""stable-ids.py APP_R_IDS PASS1_IDS PKG > stable-ids.txt

Pins every resource of the app package: those named in the hand-kept R.java keep their ids; all others
(the libraries' resources, merged into the app package) get ids that R.java does not use, so no R.java
id is ever taken by another resource, even where R.java names a resource that is not written."""
import re, sys

app_r, pass1, pkg = sys.argv[1:4]
pinned = {}                        # (type, field) -> id
for line in open(app_r):
    t, f, i = line.split()
    pinned[(t, f)] = int(i, 16)
type_ids = {t: i >> 16 & 0xff for (t, _), i in pinned.items()}
used = {}                          # type id -> entry ids taken by R.java
for i in pinned.values():
    used.setdefault(i >> 16 & 0xff, set()).add(i & 0xffff)

names = []
for line in open(pass1):
    m = re.match(r'([^:]+):([^/]+)/(\S+) = 0x', line)
    if m and m.group(1) == pkg:
        names.append((m.group(2), m.group(3)))

free_types = (t for t in range(1, 0x100) if t not in type_ids.values())
next_entry = {}
out = []
for t, name in names:
    field = re.sub(r'[.:-]', '_', name)
    if (t, field) in pinned:
        rid = pinned[(t, field)]
    else:
        if t not in type_ids:
            type_ids[t] = next(free_types)
        tid = type_ids[t]
        e = next_entry.get(tid, 0)
        while e in used.get(tid, ()):
            e += 1
        next_entry[tid] = e + 1
        rid = 0x7f000000 | tid << 16 | e
    out.append(f'{pkg}:{t}/{name} = 0x{rid:08x}')
print('\n'.join(out))
