#!/usr/bin/env python3
"""Writes target/public-res/values/public.xml and ids.xml so that aapt gives every resource
the number that the committed R.java holds (the build passes target/public-res to aapt as an
overlay of src/main/res).

Scans src/main/res: each top-level entry of values*/ *.xml (string, color, dimen, style,
string-array / integer-array / array, item type="..", bool, integer, drawable, plurals, attr),
each file of the other folders (layout/, drawable*/, menu/, anim/, color/, xml/, raw/ ...), and
each @+id/NAME written in any resource file. Every resource found must be named in R.java:
otherwise the script stops with an error and writes nothing.

Run from anywhere: python3 tools/gen-public.py   (the build runs it before aapt).
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src", "main", "res")
R_JAVA = os.path.join(ROOT, "src", "main", "java", "com", "fenvatro", "e13092516483625", "R.java")
GENERATED = ("public.xml", "ids.xml")

VALUE_TAGS = {
	"string": "string", "color": "color", "dimen": "dimen", "style": "style",
	"string-array": "array", "integer-array": "array", "array": "array",
	"bool": "bool", "integer": "integer", "drawable": "drawable", "plurals": "plurals",
	"attr": "attr", "fraction": "fraction",
}
ID_REF = re.compile(r"@\+id/([A-Za-z0-9_.]+)")


def fail(msg):
	sys.stderr.write("gen-public: " + msg + "\n")
	sys.exit(1)


def read_r():
	"""{type: {field name: number}} from R.java."""
	table = {}
	current = None
	with open(R_JAVA, encoding="utf-8") as f:
		for line in f:
			m = re.search(r"public static final class (\w+)", line)
			if m:
				current = table.setdefault(m.group(1), {})
				continue
			m = re.search(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
			if m and current is not None:
				current[m.group(1)] = int(m.group(2), 0)
	return table


def scan():
	"""Returns (defined: {(type, name): where}, declared_ids: names declared in values by others)."""
	defined = {}
	declared_ids = set()
	values_seen = {}

	def add(rtype, name, where):
		defined.setdefault((rtype, name), where)

	def add_value(folder, rtype, name, where):
		# one definition per name in each values folder; aapt would stop on the second
		key = (folder, rtype, name)
		if rtype != "id" and key in values_seen:
			fail("%s/%s is defined twice: in %s and in %s" % (rtype, name, values_seen[key], where))
		values_seen[key] = where
		add(rtype, name, where)

	for folder in sorted(os.listdir(RES)):
		path = os.path.join(RES, folder)
		if not os.path.isdir(path):
			continue
		rtype = folder.split("-")[0]
		for fname in sorted(os.listdir(path)):
			fpath = os.path.join(path, fname)
			if fname.startswith(".") or not os.path.isfile(fpath):
				continue
			where = os.path.relpath(fpath, ROOT)
			if rtype == "values":
				if fname in GENERATED or not fname.endswith(".xml"):
					continue
				try:
					root = ET.parse(fpath).getroot()
				except ET.ParseError as e:
					fail("%s: not well-formed XML: %s" % (where, e))
				for el in root:
					if not isinstance(el.tag, str):
						continue
					name = el.get("name")
					if name is None:
						continue
					if el.tag == "item":
						itype = el.get("type")
						if itype is None:
							fail("%s: <item name=\"%s\"> without type" % (where, name))
						add_value(folder, itype, name, where)
						if itype == "id":
							declared_ids.add(name)
					elif el.tag == "declare-styleable":
						for child in el:
							if child.tag == "attr" and child.get("name") and ":" not in child.get("name"):
								add_value(folder, "attr", child.get("name"), where)
					elif el.tag in VALUE_TAGS:
						if el.tag == "attr" and ":" in name:
							continue
						add_value(folder, VALUE_TAGS[el.tag], name, where)
				text = open(fpath, encoding="utf-8").read()
			else:
				add(rtype, fname.split(".")[0], where)
				if not fname.endswith(".xml"):
					continue
				text = open(fpath, encoding="utf-8").read()
			for m in ID_REF.finditer(text):
				add("id", m.group(1), where)
	return defined, declared_ids


def main():
	if not os.path.isfile(R_JAVA):
		fail("R.java not found at " + R_JAVA)
	r = read_r()
	defined, declared_ids = scan()
	entries = []
	missing = []
	for (rtype, name), where in sorted(defined.items()):
		# aapt writes a resource name's dots as underscores in R.java (style Theme.Light -> Theme_Light)
		field = name.replace(".", "_")
		number = r.get(rtype, {}).get(field)
		if number is None:
			missing.append("%s/%s (%s)" % (rtype, name, where))
			continue
		entries.append((number, rtype, name))
	if missing:
		fail("resources that R.java does not name (use only R.java's names):\n  " + "\n  ".join(missing))
	seen = {}
	for number, rtype, name in entries:
		if number in seen:
			fail("%s/%s and %s share the number 0x%08x" % (rtype, name, seen[number], number))
		seen[number] = "%s/%s" % (rtype, name)
	entries.sort()
	values = os.path.join(ROOT, "target", "public-res", "values")
	os.makedirs(values, exist_ok=True)
	head = ('<?xml version="1.0" encoding="utf-8"?>\n'
		'<!-- Generated by tools/gen-public.py from R.java; do not edit. -->\n<resources>\n')
	with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
		f.write(head)
		for number, rtype, name in entries:
			f.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, name, number))
		f.write("</resources>\n")
	with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
		f.write(head)
		for number, rtype, name in entries:
			if rtype == "id" and name not in declared_ids:
				f.write('\t<item type="id" name="%s"/>\n' % name)
		f.write("</resources>\n")
	print("gen-public: %d resources written to %s" % (len(entries), os.path.relpath(values, ROOT)))


if __name__ == "__main__":
	main()
