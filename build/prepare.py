#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs in target/aar onto the class path (target/classes),
copies their resources with the rewrites that Debian's aapt (Android 10) needs, links them with the app's
res/ into target/resources.ap_, writes R for the app and every library package into
target/generated-sources/r, and tells Robolectric where the resources are (test_config.properties)."""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1]
TARGET = 'target'
CLASSES = os.path.join(TARGET, 'classes')
RES_OUT = os.path.join(TARGET, 'aar-res')
R_OUT = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
MANIFEST = os.path.join('src', 'main', 'AndroidManifest.xml')


def unpack_classes(aar):
    for name in aar.namelist():
        if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
            with zipfile.ZipFile(aar.open(name)) as jar:
                for entry in jar.namelist():
                    if not entry.startswith('META-INF/') and not entry.endswith('/'):
                        jar.extract(entry, CLASSES)


def normalise(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', '', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = text.replace('<dimen name="m3_fab_corner_size">30%</dimen>',
                        '<item name="m3_fab_corner_size" type="dimen" format="fraction">30%</item>')
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
    return text


def copy_res(aar, dest):
    files = {n: aar.read(n) for n in aar.namelist() if n.startswith('res/') and not n.endswith('/')}
    macros = {}
    for data in files.values():
        for m in re.finditer(rb'<macro name="([^"]+)">([^<]*)</macro>', data):
            macros[m.group(1).decode()] = m.group(2).decode()
    for name, data in files.items():
        folder = name.split('/')[1]
        level = re.search(r'-v(\d+)(-|$)', folder)
        if level and int(level.group(1)) >= 30:
            continue
        if name.endswith('.xml'):
            text = normalise(data.decode('utf-8'), macros)
            if folder.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            data = text.encode('utf-8')
        path = os.path.join(dest, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as out:
            out.write(data)


def main():
    shutil.rmtree(RES_OUT, ignore_errors=True)
    os.makedirs(CLASSES, exist_ok=True)
    packages, res_dirs = [], []
    for path in sorted(glob.glob(os.path.join(TARGET, 'aar', '*.aar'))):
        with zipfile.ZipFile(path) as aar:
            unpack_classes(aar)
            manifest = aar.read('AndroidManifest.xml').decode('utf-8')
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            if any(n.startswith('res/') and not n.endswith('/') for n in aar.namelist()):
                dest = os.path.join(RES_OUT, os.path.basename(path)[:-4])
                copy_res(aar, dest)
                res_dirs += ['-S', os.path.join(dest, 'res')]
    os.makedirs(R_OUT, exist_ok=True)
    extra = ':'.join(sorted(set(packages) - {'galrotix.volumepanel'}))
    subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                    '-M', MANIFEST, '-S', os.path.join('src', 'main', 'res'), *res_dirs,
                    '-I', FRAMEWORK, '-J', R_OUT, '-F', APK, '--extra-packages', extra], check=True)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as out:
        out.write('android_merged_manifest=%s\n' % os.path.abspath(MANIFEST))
        out.write('android_resource_apk=%s\n' % os.path.abspath(APK))
        out.write('android_merged_assets=%s\n' % os.path.abspath(os.path.join('src', 'main', 'assets')))
        out.write('android_custom_package=galrotix.volumepanel\n')


if __name__ == '__main__':
    main()
