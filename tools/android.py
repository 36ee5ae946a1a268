#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run by exec-maven-plugin.

  android.py unpack LIBS_TARGET
      Unpacks every AAR that libs/pom.xml copied to LIBS_TARGET/aars: its classes (and libs/*.jar) go into
      LIBS_TARGET/classes, so the android-libs jar holds them; its res (rewritten where Debian's aapt v1 rejects
      a construct), R.txt and package name go to LIBS_TARGET/aar/NAME for the app's aapt step.
  android.py aapt APP_BASEDIR APP_TARGET LIBS_TARGET ANDROID_ALL_JAR
      Packages the app's res with the AARs' res into APP_TARGET/resources.ap_ with aapt, pinning every resource
      that the committed R class names to the id that R gives it; writes each library's R.java from its R.txt with
      the final ids, and com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.tallebex.mimevan.android"

# Framework attributes newer than the API 29 framework-res.apk that aapt v1 links against; they and the
# system_* colours are packed, at their ids in android.R of the android-all jar, into a second -I apk.
NEWER_ATTRS = ["fontProviderSystemFontFamily", "lStar"]


def unpack(target):
    aars = os.path.join(target, "aars")
    out_root = os.path.join(target, "aar")
    classes = os.path.join(target, "classes")
    stamp = os.path.join(target, "unpacked.txt")
    listing = "\n".join(sorted(os.listdir(aars)))
    if os.path.exists(stamp) and open(stamp).read() == listing:
        return
    shutil.rmtree(out_root, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        dest = os.path.join(out_root, name[:-4])
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, "classes.jar")]
        libs = os.path.join(dest, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith("/") or entry.upper().startswith("META-INF/MANIFEST"):
                            continue
                        path = os.path.join(classes, entry)
                        os.makedirs(os.path.dirname(path), exist_ok=True)
                        with open(path, "wb") as f:
                            f.write(to_androidx(z.read(entry)) if entry.endswith(".class") else z.read(entry))
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        with open(os.path.join(dest, "package.txt"), "w") as f:
            f.write(package)
        res = os.path.join(dest, "res")
        if os.path.isdir(res):
            rewrite_res(res)
    with open(stamp, "w") as f:
        f.write(listing)


# Pre-androidx support classes that an old library (MaterialEditText) extends, and their androidx names.
SUPPORT_TO_ANDROIDX = [(b"android/support/v7/widget/", b"androidx/appcompat/widget/")]
CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def to_androidx(data):
    """A class file with its constant pool's support-library names renamed to their androidx classes."""
    if not any(old in data for old, _ in SUPPORT_TO_ANDROIDX):
        return data
    out = bytearray(data[:10])
    pos, count, i = 10, int.from_bytes(data[8:10], "big"), 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], "big")
            text = data[pos + 3:pos + 3 + length]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + CP_SIZES[tag]]
            pos += 1 + CP_SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


def rewrite_res(res):
    """Rewrites, in place, the constructs of newer resource compilers that aapt v1 rejects."""
    files = [os.path.join(res, d, f) for d in os.listdir(res) for f in os.listdir(os.path.join(res, d))
             if f.endswith(".xml")]
    macros = {}
    for path in files:
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()))
    for path in files:
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'"@macro/([^"]+)"', lambda m: '"' + macros[m.group(1)] + '"', text)
        new = re.sub(r'>@macro/([^<]+)<', lambda m: ">" + macros[m.group(1)] + "<", new)
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
            new = re.sub(r'<attr ([^>]*)>', lambda m: "<attr " + (re.sub(r'\s*format="[^"]*"', "", m.group(1))
                         if 'name="android:' in m.group(1) else m.group(1)) + ">", new)
            new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                         r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
            new = dedupe_styleable_attrs(new)
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def dedupe_styleable_attrs(text):
    def fix(m):
        seen = set()
        lines = []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr [^>]*?name="([^"]+)"[^>]*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            lines.append(line)
        return "\n".join(lines)
    return re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", fix, text, flags=re.S)


def read_r_java(path):
    """Reads the committed app R class: {(type, name): id}."""
    text = open(path, encoding="utf-8").read()
    ids = {}
    pieces = re.split(r"public static final class (\w+) \{", text)
    for rtype, body in zip(pieces[1::2], pieces[2::2]):
        for name, value in re.findall(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", body):
            ids[(rtype, name)] = int(value, 0)
    return ids


def defined_resources(res_dirs, r_txts):
    """Names (type, name) that the res folders and the libraries' R.txt define."""
    found = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            rtype = folder.split("-")[0]
            for fname in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, fname)
                if rtype != "values":
                    found.add((rtype, fname.split(".")[0]))
                    if fname.endswith(".xml"):
                        for n in re.findall(r'@\+id/([\w.]+)', open(path, encoding="utf-8").read()):
                            found.add(("id", n))
                    continue
                text = open(path, encoding="utf-8").read()
                for tag, name in re.findall(r'<(string|color|dimen|bool|integer|style|attr|plurals|'
                                            r'string-array|integer-array|array|declare-styleable|drawable|fraction)'
                                            r'\s[^>]*?name="([^"]+)"', text):
                    kind = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                    if kind == "declare-styleable":
                        continue
                    found.add((kind, name.replace(".", "_")))
                for kind, name in re.findall(r'<item\s[^>]*?type="(\w+)"[^>]*?name="([^"]+)"', text):
                    found.add((kind, name))
                for name, kind in re.findall(r'<item\s[^>]*?name="([^"]+)"[^>]*?type="(\w+)"', text):
                    found.add((kind, name))
    for r_txt in r_txts:
        for line in open(r_txt, encoding="utf-8"):
            parts = line.split()
            if len(parts) >= 3 and parts[0] == "int" and parts[1] != "styleable":
                found.add((parts[1], parts[2]))
    return found


def write_public(dest, pinned, r_ids, app_res):
    """A values folder with public.xml pinning the committed ids, and ids.xml declaring every R.id."""
    values = os.path.join(dest, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for (rtype, name), value in sorted(r_ids.items(), key=lambda kv: kv[1]):
            if (rtype, name) in pinned or rtype == "id":
                f.write(f'  <public type="{rtype}" name="{name}" id="0x{value:08x}"/>\n')
        f.write("</resources>\n")
    declared = set()
    for folder in os.listdir(app_res):
        if folder.startswith("values"):
            for fname in os.listdir(os.path.join(app_res, folder)):
                declared |= set(re.findall(r'<item\s[^>]*?type="id"[^>]*?name="([^"]+)"',
                                           open(os.path.join(app_res, folder, fname), encoding="utf-8").read()))
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for (rtype, name) in sorted(r_ids):
            if rtype == "id" and name not in declared:
                f.write(f'  <item type="id" name="{name}"/>\n')
        f.write("</resources>\n")


def framework_ids(android_all, rtype):
    out = subprocess.run(["javap", "-constants", "-cp", android_all, "android.R$" + rtype],
                         check=True, capture_output=True, text=True).stdout
    return {name: int(value) for name, value in re.findall(r"int (\w+) = (-?\d+);", out)}


def newer_framework_apk(work, android_all):
    """The second -I apk: framework attributes newer than aapt's framework-res.apk, at their real ids."""
    src = os.path.join(work, "framework-extra")
    values = os.path.join(src, "res", "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(src, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(values, "values.xml"), "w") as f:
        f.write("<resources>\n")
        attrs = framework_ids(android_all, "attr")
        for name in NEWER_ATTRS:
            f.write(f'  <attr name="{name}" format="reference|color|dimension|string|integer|boolean|float"/>\n')
            f.write(f'  <public type="attr" name="{name}" id="0x{attrs[name]:08x}"/>\n')
        for name, value in sorted(framework_ids(android_all, "color").items()):
            if name.startswith("system_") and name != "system_notification_accent_color":
                f.write(f'  <color name="{name}">#000000</color>\n')
                f.write(f'  <public type="color" name="{name}" id="0x{value:08x}"/>\n')
        f.write("</resources>\n")
    apk = os.path.join(work, "framework-extra.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(src, "AndroidManifest.xml"),
                    "-S", os.path.join(src, "res"), "-I", FRAMEWORK, "-F", apk], check=True)
    return apk


def aapt(basedir, target, libs_target, android_all):
    work = os.path.join(target, "aapt")
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    app_res = os.path.join(basedir, "..", "src", "main", "res")
    manifest = os.path.abspath(os.path.join(basedir, "..", "src", "main", "AndroidManifest.xml"))
    r_java = os.path.join(basedir, "..", "src", "main", "java", *APP_PACKAGE.split("."), "R.java")
    aar_root = os.path.join(libs_target, "aar")
    libs = [os.path.join(aar_root, d) for d in sorted(os.listdir(aar_root))]
    lib_res = [os.path.join(d, "res") for d in libs if os.path.isdir(os.path.join(d, "res"))]
    r_txts = [os.path.join(d, "R.txt") for d in libs if os.path.exists(os.path.join(d, "R.txt"))]

    r_ids = read_r_java(r_java)
    pinned = defined_resources([app_res] + lib_res, r_txts)
    generated = os.path.join(work, "res-public")
    write_public(generated, pinned, r_ids, app_res)

    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", FRAMEWORK, "-I", newer_framework_apk(work, android_all), "-F", apk,
           "-J", os.path.join(work, "r"), "--output-text-symbols", work,
           "-S", app_res, "-S", generated]
    for res in lib_res:
        cmd += ["-S", res]
    os.makedirs(os.path.join(work, "r"))
    subprocess.run(cmd, check=True)

    symbols = {}
    for line in open(os.path.join(work, "R.txt"), encoding="utf-8"):
        parts = line.split(None, 3)
        symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    write_library_r(libs, symbols, os.path.join(target, "generated-sources", "r"))

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={os.path.abspath(apk)}\n"
                f"android_custom_package={APP_PACKAGE}\n")


def write_library_r(libs, symbols, out):
    """One R.java per library package, from its R.txt, with the ids that aapt gave."""
    shutil.rmtree(out, ignore_errors=True)
    done = set()
    for lib in libs:
        r_txt = os.path.join(lib, "R.txt")
        if not os.path.exists(r_txt):
            continue
        package = open(os.path.join(lib, "package.txt")).read().strip()
        if package in done or package == APP_PACKAGE:
            continue
        done.add(package)
        types = {}
        for line in open(r_txt, encoding="utf-8"):
            parts = line.split(None, 3)
            if len(parts) < 3:
                continue
            kind, rtype, name = parts[0], parts[1], parts[2]
            final = symbols.get((rtype, name))
            if final is None:
                continue
            value = final[1]
            if kind == "int[]":
                value = "{ " + value.strip("{} ") + " }"
            types.setdefault(rtype, []).append(f"    public static {kind} {name} = {value};")
        path = os.path.join(out, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w", encoding="utf-8") as f:
            f.write(f"package {package};\n\npublic final class R {{\n")
            for rtype, lines in sorted(types.items()):
                f.write(f"  public static final class {rtype} {{\n" + "\n".join(lines) + "\n  }\n")
            f.write("}\n")


if __name__ == "__main__":
    if sys.argv[1] == "unpack":
        unpack(sys.argv[2])
    elif sys.argv[1] == "aapt":
        aapt(*sys.argv[2:6])
    else:
        sys.exit("usage: android.py unpack LIBS_TARGET | aapt APP_BASEDIR APP_TARGET LIBS_TARGET ANDROID_ALL_JAR")
