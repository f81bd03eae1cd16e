#!/usr/bin/env python3
"""Jetifier for an unpacked AAR folder: points its support-library references at AndroidX, as the
app's Gradle build did (android.enableJetifier). Only what the served AARs use is mapped:
uCrop 2.2.0 is built on the support library, the rest of the app on AndroidX.
Rewrites classes.jar in place (the class files' constant pools) and the class names in res/layout.
Usage: jetify.py AAR_DIR"""
import os
import re
import struct
import sys
import zipfile

MAP = [  # a package, or a whole class name (nested classes follow it)
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"),
    ("android/support/v7/app/ActionBar", "androidx/appcompat/app/ActionBar"),
    ("android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"),
]
PATTERNS = [(re.compile(re.escape(old) + ("" if old.endswith("/") else r"(?![\w])")), new) for old, new in MAP]


def remap(text):
    for pattern, new in PATTERNS:
        text = pattern.sub(new, text)
    return text


def jetify_class(data):
    """The class file with every CONSTANT_Utf8 remapped; the rest refers to entries by index."""
    count = struct.unpack(">H", data[8:10])[0]
    out = [data[:10]]
    pos, i = 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            new = remap(text.decode("utf-8", "surrogatepass")).encode("utf-8", "surrogatepass") if b"android/support/" in text else text
            out.append(bytes([1]) + struct.pack(">H", len(new)) + new)
            pos += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[pos:pos + size])
            pos += size
            if tag in (5, 6):  # long and double take two slots
                i += 1
        i += 1
    out.append(data[pos:])
    return b"".join(out)


def main(aar_dir):
    jar = os.path.join(aar_dir, "classes.jar")
    if not os.path.isfile(jar):
        return
    with zipfile.ZipFile(jar) as zin:
        entries = [(info, zin.read(info)) for info in zin.infolist()]
    changed = [(info, jetify_class(data) if info.filename.endswith(".class") and b"android/support/" in data else data)
               for info, data in entries]
    if all(new == old for (_, new), (_, old) in zip(changed, entries)):
        return
    with zipfile.ZipFile(jar, "w", zipfile.ZIP_DEFLATED) as zout:
        for info, data in changed:
            zout.writestr(info, data)
    layouts = os.path.join(aar_dir, "res", "layout")
    for name in os.listdir(layouts) if os.path.isdir(layouts) else []:
        path = os.path.join(layouts, name)
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r"android\.support\.[\w.]+", lambda m: remap(m.group(0).replace(".", "/")).replace("/", "."), text)
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


if __name__ == "__main__":
    main(sys.argv[1])
