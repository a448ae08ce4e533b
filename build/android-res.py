#!/usr/bin/env python3
"""Makes R and the resource APK of the app with Debian's aapt (aapt 1), and tells Robolectric
where they are.

Usage: android-res.py ROOT_DIR TARGET_DIR AAR_DIR
- The libraries' res/ folders (unpacked under AAR_DIR by build/android-libs) are copied under
  TARGET_DIR/lib-res/ and rewritten where aapt 1 refuses them (android:lStar, <macro>, <id/>, a styleable naming an attribute twice or giving
  a format to one of Android's, a dimension in per cent, a layout naming an id before it is declared).
- aapt writes R.java for the app and for each library package (--extra-packages) into
  TARGET_DIR/generated-sources/r and the resources into TARGET_DIR/app-res.apk.
- TARGET_DIR/test-classes/com/android/tools/test_config.properties points Robolectric at them.
"""
import os, re, shutil, subprocess, sys

root, target, aar_dir = (os.path.abspath(a) for a in sys.argv[1:4])
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
app_res = os.path.join(root, "src/main/res")
assets = os.path.join(root, "src/main/assets")
r_dir = os.path.join(target, "generated-sources/r")
lib_res = os.path.join(target, "lib-res")
apk = os.path.join(target, "app-res.apk")


def dedupe_attrs(block):
    """A styleable naming one attribute twice: the first stays."""
    seen = set()

    def once(m):
        if m.group(1) in seen:
            return ""
        seen.add(m.group(1))
        return m.group(0)
    return re.sub(r'<attr[^>]*name="([^"]+)"[^>]*/>', once, block.group(0))


def rewrite(text):
    """What aapt 1 can't read, in library resources."""
    text = re.sub(r'[^\n]*android:lStar[^\n]*\n', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr) format="[^"]*" (name="android:)', r'\1 \2', text)
    text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe_attrs, text, flags=re.S)
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    return text, macros


def newer_than_framework(folder):
    """Folders for Android versions past Debian's framework-res (API 29) name symbols it lacks."""
    level = re.search(r'-v(\d+)$', folder)
    return level is not None and int(level.group(1)) > 29


def copy_library(src, dest, macros):
    for dirpath, _, files in os.walk(src):
        if newer_than_framework(os.path.basename(dirpath)):
            continue
        out = os.path.join(dest, os.path.relpath(dirpath, src))
        os.makedirs(out, exist_ok=True)
        for name in files:
            path = os.path.join(dirpath, name)
            if name.endswith(".xml"):
                with open(path, encoding="utf-8") as f:
                    text, found = rewrite(f.read())
                macros.update(found)
                with open(os.path.join(out, name), "w", encoding="utf-8") as f:
                    f.write(text)
            else:
                shutil.copyfile(path, os.path.join(out, name))


def main():
    shutil.rmtree(lib_res, ignore_errors=True)
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    packages, res_dirs, macros = [], [], {}
    for name in sorted(os.listdir(aar_dir)):
        lib = os.path.join(aar_dir, name)
        with open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in packages:
            packages.append(package)
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            dest = os.path.join(lib_res, name)
            copy_library(os.path.join(lib, "res"), dest, macros)
            res_dirs.append(dest)
    # a macro is read where it is used: put its value in place of @macro/name
    for dest in res_dirs:
        for dirpath, _, files in os.walk(dest):
            for name in files:
                path = os.path.join(dirpath, name)
                if name.endswith(".xml"):
                    with open(path, encoding="utf-8") as f:
                        text = f.read()
                    if "@macro/" in text:
                        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
                        with open(path, "w", encoding="utf-8") as f:
                            f.write(text)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-J", r_dir, "-F", apk]
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra = [p for p in packages if p != "com.ixritra.android"]
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    if subprocess.run(cmd).returncode:
        sys.exit("aapt failed")
    # The android:lStar lines were dropped for aapt 1; code that asks for X_android_lStar reads the
    # library's own X_lStar instead.
    for dirpath, _, files in os.walk(r_dir):
        if "R.java" in files:
            path = os.path.join(dirpath, "R.java")
            with open(path, encoding="utf-8") as f:
                text = f.read()
            text = re.sub(r'( *)public static (final )?int (\w+)_lStar\s*=\s*(\w+);',
                          lambda m: m.group(0) + ("" if m.group(3).endswith("_android") else
                              f"\n{m.group(1)}public static {m.group(2) or ''}int {m.group(3)}_android_lStar={m.group(4)};"), text)
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)
    config = os.path.join(target, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\n"
                f"android_resource_apk={apk}\n"
                f"android_merged_assets={assets}\n"
                f"android_custom_package=com.ixritra.android\n")


if __name__ == "__main__":
    main()
