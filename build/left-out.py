#!/usr/bin/env python3
"""Prints the README's left-out list from pom.xml's excluded.sources, grouped by folder."""
import collections, re, pathlib
root = pathlib.Path(__file__).resolve().parent.parent
pom = (root / "pom.xml").read_text()
files = re.search(r"<excluded.sources>(.*?)</excluded.sources>", pom, re.S).group(1).split()
groups = collections.defaultdict(list)
for f in sorted(files):
    folder, name = f.rsplit("/", 1) if "/" in f else (".", f)
    groups[folder].append(name)
print(f"{len(files)} files are out:\n")
for folder, names in sorted(groups.items()):
    print(f"- `{folder}/` ({len(names)}): " + ", ".join(n.rsplit(".", 1)[0] for n in names))
