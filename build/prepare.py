#!/usr/bin/env python3
"""Build step before compiling (run by the pom in generate-sources).

1. Copies src/main/java to target/src, leaving out what build/excluded.txt lists.
2. Unpacks the AARs that Maven copied to target/aar/{main,test}: their classes.jar and libs/*.jar
   go into target/classes (main) or target/test-classes (test only).
3. Links src/main/res with every AAR's res/ by Debian's aapt2 into target/resources.ap_ (the apk
   that Robolectric loads) and writes R.java for the app's packages and for every library package.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Served, but their POMs import a BOM that is not served, so Maven can't take them as dependencies:
# fetched alone by dependency:get and unpacked like the other AARs.
EXTRA_AARS = ["com.google.maps.android:maps-compose:4.3.3"]
APP_PACKAGES = ["nl.elviza.mmt", "nl.elviza.coreui", "nl.elviza.core", "nl.elviza.maps"]


def excluded():
    out = []
    for line in open(os.path.join(ROOT, "build", "excluded.txt")):
        line = line.split("#", 1)[0].strip()
        if line:
            out.append(line.rstrip("/"))
    return out


def copy_sources():
    src, dst = os.path.join(ROOT, "src", "main", "java"), os.path.join(T, "src")
    shutil.rmtree(dst, ignore_errors=True)
    skip = excluded()
    for base, _, names in os.walk(src):
        for name in names:
            rel = os.path.relpath(os.path.join(base, name), src)
            if any(rel == s or rel.startswith(s + "/") for s in skip):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def drop_stale_classes():
    """Removes the classes of the project's own packages, so that no class outlives its source,
    and javac's list of the classes it wrote, so that it deletes none that Kotlin wrote since."""
    shutil.rmtree(os.path.join(T, "maven-status"), ignore_errors=True)
    for root in (os.path.join(T, "src"), os.path.join(ROOT, "stubs")):
        for base, _, names in os.walk(root):
            if any(n.endswith((".kt", ".java")) for n in names):
                out = os.path.join(T, "classes", os.path.relpath(base, root))
                if os.path.isdir(out):
                    for n in os.listdir(out):
                        if n.endswith(".class"):
                            os.remove(os.path.join(out, n))


def fetch_extra_aars():
    for coord in EXTRA_AARS:
        g, a, v = coord.split(":")
        dst = os.path.join(T, "aar", "main", "%s.%s-%s.aar" % (g, a, v))
        src = os.path.join(os.path.expanduser("~"), ".m2", "repository", *g.split("."), a, v, "%s-%s.aar" % (a, v))
        if not os.path.isfile(src):
            subprocess.run(["mvn", "-B", "-q", "org.apache.maven.plugins:maven-dependency-plugin:2.8:get", "-Dartifact=%s:aar" % coord, "-Dtransitive=false"], check=True)
        shutil.copy2(src, dst)


def unpack(kind):
    folder = os.path.join(T, "aar", kind)
    if not os.path.isdir(folder):
        return []
    main = set(os.listdir(os.path.join(T, "aar", "main"))) if kind == "test" else set()
    classes = os.path.join(T, "classes" if kind == "main" else "test-classes")
    dirs = []
    for aar in sorted(os.listdir(folder)):
        if aar in main:
            continue
        d = os.path.join(T, "aar", "x", aar[:-4])
        if not os.path.isdir(d):
            zipfile.ZipFile(os.path.join(folder, aar)).extractall(d)
        jars = [os.path.join(d, "classes.jar")]
        libs = os.path.join(d, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                zipfile.ZipFile(jar).extractall(classes)
        dirs.append(d)
    return dirs


def manifest_package(d):
    text = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


def aapt2(*args):
    subprocess.run(["aapt2", *args], check=True)


def link_resources(aars):
    flat = os.path.join(T, "res-flat")
    shutil.rmtree(flat, ignore_errors=True)
    os.makedirs(flat)
    libs = []
    for d in aars:
        res = os.path.join(d, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        values = os.path.join(res, "values", "values.xml")
        if os.path.isfile(values):  # framework-res of API 29 has no lStar
            text = open(values, encoding="utf-8").read()
            if '<attr name="android:lStar"/>' in text:
                open(values, "w", encoding="utf-8").write(text.replace('<attr name="android:lStar"/>', ""))
        z = os.path.join(flat, os.path.basename(d) + ".zip")
        aapt2("compile", "--dir", res, "-o", z)
        libs.append(z)
    app = os.path.join(flat, "app.zip")
    aapt2("compile", "--dir", os.path.join(ROOT, "src", "main", "res"), "-o", app)
    args = ["link", "-o", os.path.join(T, "resources.ap_"), "-I", FRAMEWORK,
            "--manifest", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
            "--auto-add-overlay", "--no-version-vectors",
            "--output-text-symbols", os.path.join(T, "R.txt")]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        args += ["-A", assets]
    for z in libs:
        args += ["-R", z]
    aapt2(*args, "-R", app)


def read_symbols(path):
    """R.txt lines: 'int type name value' and 'int[] styleable name { a, b }'."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, linked, own):
    types = {}
    for key in names:
        value = linked.get(key) or own.get(key)
        types.setdefault(key[0], []).append((key[1], value))
    lines = ["package %s;\n\npublic final class R {" % package]
    for t in sorted(types):
        lines.append("  public static final class %s {" % t)
        for name, (kind, value) in sorted(types[t]):
            if kind == "int[]":
                lines.append("    public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static final int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}\n")
    out = os.path.join(T, "generated-sources", "r", *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w", encoding="utf-8").write("\n".join(lines))


def write_r_classes(aars):
    shutil.rmtree(os.path.join(T, "generated-sources", "r"), ignore_errors=True)
    linked = read_symbols(os.path.join(T, "R.txt"))
    for package in APP_PACKAGES:
        write_r(package, linked.keys(), linked, {})
    done = set(APP_PACKAGES)
    for d in aars:
        rtxt = os.path.join(d, "R.txt")
        if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        package = manifest_package(d)
        if package in done:
            continue
        done.add(package)
        own = read_symbols(rtxt)
        write_r(package, own.keys(), linked, own)


def write_test_config():
    out = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=nl.elviza.mmt\n")


if __name__ == "__main__":
    copy_sources()
    drop_stale_classes()
    fetch_extra_aars()
    main_aars = unpack("main")
    unpack("test")
    link_resources(main_aars)
    write_r_classes(main_aars)
    write_test_config()
