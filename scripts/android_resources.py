#!/usr/bin/env python3
"""Build step (generate-sources): the AARs' classes and resources, then R.java and the resource table with aapt v1.

1. each target/aar/*.aar: classes.jar and libs/*.jar into target/classes, res/ into target/aar-res/<name>/res;
2. the libraries' aapt2 resources rewritten so that aapt v1 reads them;
3. aapt package: R.java for the app, the libraries and the code's own R packages, and target/resources.ap_;
4. test_config.properties, through which Robolectric runs the app with these resources and this manifest.
"""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
CLASSES = os.path.join(TARGET, "classes")
AAR_RES = os.path.join(TARGET, "aar-res")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
OWN_R_PACKAGES = ["us.zoom.videomeetings", "com.ralnevio.facesdk", "com.ralnevio.common"]
# src/main/java holds these libraries' R classes already
KEEP_OUT = {"androidx.cardview", "androidx.lifecycle.runtime"}
PLATFORM = "/usr/share/android-framework-res/framework-res.apk"
LSTAR = 0x01010647  # android:lStar (API 31), which the aapt platform lacks
LSTAR_STYLEABLES = set()


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    res_dir = os.path.join(AAR_RES, name, "res")
    with zipfile.ZipFile(aar) as z:
        package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    for member in jar.namelist():
                        # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
                        if (member.endswith(".class") and not member.startswith("META-INF/")) or member.endswith(".kotlin_module"):
                            jar.extract(member, CLASSES)
            elif entry.startswith("res/") and not entry.endswith("/"):
                parts = entry.split("/")
                if re.search(r"-v3\d(-|$)", parts[1]):
                    continue
                z.extract(entry, os.path.join(AAR_RES, name))
    return package, res_dir if os.path.isdir(res_dir) else None


def rewrite(res_dir, macros):
    for path in glob.glob(os.path.join(res_dir, "*", "*.xml")):
        folder = os.path.basename(os.path.dirname(path))
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", new)
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
        for name, body in re.findall(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', new, re.S):
            if 'name="android:lStar"' in body:
                LSTAR_STYLEABLES.add(name)
        new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if folder.startswith("layout") or folder.startswith("xml"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def restore_lstar(r_dir):
    """Puts android:lStar back into the R styleables it was taken from, as aapt with an API 31+ platform would."""
    for path in glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        for name in LSTAR_STYLEABLES:
            m = re.search(r"int\[\] %s = \{([^}]*)\}" % name, text)
            if not m:
                continue
            ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
            pos = sum(1 for i in ids if i < LSTAR)
            ids.insert(pos, LSTAR)
            text = text[:m.start(1)] + " " + ", ".join("0x%08x" % i for i in ids) + " " + text[m.end(1):]
            text = re.sub(r"(int %s_\w+ = )(\d+);" % name,
                          lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= pos)) + ";", text)
            text = text.replace("int[] %s = {" % name,
                                "int %s_android_lStar = %d;\n        public static final int[] %s = {" % (name, pos, name))
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    shutil.rmtree(AAR_RES, ignore_errors=True)
    packages, res_dirs = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        package, res_dir = unpack(aar)
        if package not in KEEP_OUT:
            packages.append(package)
        if res_dir:
            res_dirs.append(res_dir)
    macros = {}
    for res_dir in res_dirs:
        for path in glob.glob(os.path.join(res_dir, "values*", "*.xml")):
            with open(path, encoding="utf-8") as f:
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    for res_dir in res_dirs:
        rewrite(res_dir, macros)
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST,
               "-S", os.path.join(ROOT, "src", "main", "res"), "-S", os.path.join(ROOT, "stubs", "res")]
    for res_dir in res_dirs:
        command += ["-S", res_dir]
    command += ["-I", PLATFORM, "-J", r_dir, "-F", os.path.join(TARGET, "resources.ap_"),
                "--extra-packages", ":".join(sorted(set(packages)) + OWN_R_PACKAGES)]
    subprocess.run(command, check=True)
    restore_lstar(r_dir)
    config_dir = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(MANIFEST, encoding="utf-8") as f:
        app_package = re.search(r'package="([^"]+)"', f.read()).group(1)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_custom_package=%s\n" % app_package)


if __name__ == "__main__":
    main()
