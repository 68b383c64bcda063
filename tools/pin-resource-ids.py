#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that ships under src/main/res and that the
first commit's R.java names keeps R.java's id; every id R.java names is declared and pinned.
Run from the project root after adding or removing resources."""
import os, re, xml.etree.ElementTree as ET

R = "src/main/java/com/belrarix/gpsdrivingroute/R.java"
RES = "src/main/res"
OUT = RES + "/values/public.xml"

ids, kind = {}, None
for line in open(R):
    m = re.search(r"public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"public static final int (\w+)=(0x[0-9a-f]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

shipped = set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        if kind != "values":
            shipped.add((kind, name.split(".")[0]))
            continue
        if path == OUT:
            continue
        for el in ET.parse(path).getroot().iter():
            tag, res_name = el.tag, el.get("name")
            if res_name is None or tag == "resources":
                continue
            if tag in ("string-array", "integer-array"):
                tag = "array"
            elif tag == "declare-styleable":
                continue
            elif tag == "item":
                tag = el.get("type")
            elif tag == "enum" or tag == "flag":
                tag = "id"
            shipped.add((tag, res_name))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by tools/pin-resource-ids.py: the ids of the first commit's R.java. -->",
         "<resources>"]
for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
    res_name = name.replace("_", ".") if kind == "style" else name
    if kind == "id":
        lines.append('    <item type="id" name="%s"/>' % name)
    elif (kind, name) not in shipped and (kind, res_name) not in shipped:
        continue
    elif kind == "style":
        styles = [n for (k, n) in shipped if k == "style" and n.replace(".", "_") == name]
        res_name = styles[0]
    lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, res_name, value))
lines.append("</resources>")
open(OUT, "w").write("\n".join(lines) + "\n")
