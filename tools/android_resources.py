"""Android build steps that Maven has no plugin for: unpacks the AARs' classes onto the classpath,
compiles and links resources with Debian's aapt2, writes R.java for the app and each library package,
and the test_config.properties that Robolectric reads. Run by exec-maven-plugin in generate-sources."""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], os.path.join(sys.argv[1], "target")
framework = "/usr/share/android-framework-res/framework-res.apk"
gen = os.path.join(target, "generated-sources", "r")
compiled = os.path.join(target, "res-compiled")
os.makedirs(compiled, exist_ok=True)


def unpack(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(z.open(name)) as jar:
                    jar.extractall(into, [n for n in jar.namelist() if not re.match(r"META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA))$", n)])


main = sorted(glob.glob(os.path.join(target, "aar", "main", "*.aar")))
main_names = {os.path.basename(a) for a in main}
stamp = os.path.join(target, "aar", "unpacked")
if not os.path.exists(stamp):
    for aar in main:
        unpack(aar, os.path.join(target, "classes"))
    for aar in glob.glob(os.path.join(target, "aar", "test", "*.aar")):
        if os.path.basename(aar) not in main_names:
            unpack(aar, os.path.join(target, "test-classes"))
    open(stamp, "w").close()

libraries = []  # (package, R.txt text)
for aar in main:
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if "R.txt" in names:
            package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            libraries.append((package, z.read("R.txt").decode()))
        if not any(n.startswith("res/") and not n.endswith("/") for n in names):
            continue
        out = os.path.join(compiled, name + ".zip")
        if os.path.exists(out):
            continue
        res = os.path.join(target, "aar", "res", name)
        shutil.rmtree(res, ignore_errors=True)
        z.extractall(res, [n for n in names if n.startswith("res/")])
    # framework-res is API 29: newer qualifiers and the lStar attribute cannot link against it
    for folder in glob.glob(os.path.join(res, "res", "*-v3[0-9]*")):
        shutil.rmtree(folder)
    for values in glob.glob(os.path.join(res, "res", "values*", "*.xml")):
        text = open(values, encoding="utf-8").read()
        if 'name="android:lStar"' in text:
            open(values, "w", encoding="utf-8").write(re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text))
    subprocess.run(["aapt2", "compile", "--dir", os.path.join(res, "res"), "-o", out], check=True)

app = os.path.join(compiled, "app.zip")
subprocess.run(["aapt2", "compile", "--dir", os.path.join(base, "src", "main", "res"), "-o", app], check=True)
link = ["aapt2", "link", "-I", framework, "--manifest", os.path.join(base, "src", "main", "AndroidManifest.xml"),
        "--auto-add-overlay", "-o", os.path.join(target, "app.apk"), "--java", gen,
        "--output-text-symbols", os.path.join(target, "R.txt")]
for aar in main:
    zipped = os.path.join(compiled, os.path.basename(aar)[:-4] + ".zip")
    if os.path.exists(zipped):
        link += ["-R", zipped]
subprocess.run(link + ["-R", app], check=True)

# Each library package gets an R with the final ids of the link, for the names its own R.txt lists.
ids = {}
for line in open(os.path.join(target, "R.txt"), encoding="utf-8"):
    kind, type_, name, value = line.rstrip("\n").split(" ", 3)
    ids[(type_, name)] = (kind, value)
ids.setdefault(("styleable", "ColorStateListItem_android_lStar"), ids.get(("styleable", "ColorStateListItem_lStar")))
for package, symbols in libraries:
    if package == "com.weldaza.kaiafit":
        continue
    classes = {}
    for line in symbols.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4 and ids.get((parts[1], parts[2])):
            kind, value = ids[(parts[1], parts[2])]
            classes.setdefault(parts[1], []).append(
                "public static final %s %s = %s;" % (kind, parts[2], "new int[]" + value if kind == "int[]" else value))
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as java:
        java.write("package %s;\npublic final class R {\n" % package)
        for type_, fields in classes.items():
            java.write("public static final class %s {\n%s\n}\n" % (type_, "\n".join(fields)))
        java.write("}\n")

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as properties:
    properties.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.weldaza.kaiafit\n"
                     % (os.path.join(base, "src", "main", "AndroidManifest.xml"), os.path.join(target, "app.apk")))
