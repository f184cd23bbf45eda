#!/bin/sh
# Run by exec-maven-plugin in generate-sources, cwd = project basedir.
# usage: android-res.sh <jar tool> <framework-res.apk>
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars/<scope>/<name>.aar
#  2. extracts the classes.jar of compile-scope AARs into target/classes (compile + test classpath)
#     and of test-scope AARs into target/test-aar-classes (surefire additionalClasspathElements)
#  3. aapt: target/app-res.apk (resources, compiled manifest and xml, assets) + R.java of the app and
#     the extra packages in target/generated-sources/r
set -e
JAR="$1"
FRAMEWORK_RES="$2"
T="$PWD/target"
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"

if command -v unzip >/dev/null 2>&1; then
  extract() { unzip -qo "$1" -d "$2"; }
else
  extract() { (cd "$2" && "$JAR" xf "$1"); }
fi

unpack() { # <scope> <classes dir>
  for aar in "$T/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    [ "$d.done" -nt "$aar" ] && continue
    rm -rf "$d" && mkdir -p "$d"
    extract "$aar" "$d"
    extract "$d/classes.jar" "$2"
    touch "$d.done"
  done
}
unpack compile "$T/classes"
unpack test "$T/test-aar-classes"

A="$T/aars/compile"
# -S order = overlay priority (first wins): the app, then each library before the libraries it depends on.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res \
  -S "$A/design/res" \
  -S "$A/appcompat-v7/res" \
  -S "$A/recyclerview-v7/res" \
  -S "$A/transition/res" \
  -A src/main/assets \
  -I "$FRAMEWORK_RES" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.transition:com.google.android.gms:com.elrotix.app \
  -J "$T/generated-sources/r" \
  -F "$T/app-res.apk"
