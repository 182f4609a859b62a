#!/bin/bash
# Runs in generate-sources (called by maven-antrun-plugin).  $1 = project basedir.
# 0) copies the sources that are built to target/main-src (sources.py)
# 1) puts classes.jar + libs/*.jar of every unpacked AAR (target/aars/*) into target/classes
# 2) runs aapt2 (Debian package 'aapt') over src/main/res + every AAR's res/ -> R.java for the app
#    and every AAR package (--extra-packages), and target/android/resources.ap_
# 3) writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B=$(cd "$1" && pwd); T=$B/target; AARS=$T/aars
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
python3 "$B/src/build/sources.py" "$B"
# the project's own packages that import an R of their own, besides the manifest's package
APP_R_PACKAGES=jp.co.weltalin.android.customlog:jp.co.weltalin.cybevio.sdk:app:jp.co.weltalin.android.ymail.nativeapp:jp.co.weltalin.android.presentation:jp.co.weltalin.android.voice.ui:jp.co.weltalin.android.appnativeemg:jp.co.weltalin.android.privacypolicyagreement.sdk:jp.co.weltalin.android.ads:jp.co.weltalin.android.common
command -v aapt2 >/dev/null || { echo "aapt2 missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
# unzip each .aar copied by maven-dependency-plugin:copy-dependencies
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); [ -d "$AARS/$n" ] || { mkdir -p "$AARS/$n"; unzip -qo "$f" -d "$AARS/$n"; }
done
# a fresh class folder: classes of files since left out must not linger
rm -rf "$T/classes"
mkdir -p "$T/classes" "$T/generated-sources/aapt" "$T/android" "$T/test-classes/com/android/tools"
RES=(-S "$B/src/main/res")
PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 'module-info.class'; done
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    # an R class is needed for every library that has resources (R.txt non-empty)
    if [ -n "$p" ] && [ -s "$d/R.txt" ]; then PKGS+=("$p"); fi
  fi
done
# rewrite AAR res/ for aapt v1 (see aarres.py), then one -S per library
aapt dump resources "$FW" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$T/android/framework-attrs.txt"
aapt dump resources "$FW" | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\).*/\1/p' | sort -u > "$T/android/framework-res-names.txt"
while read -r r; do RES+=(-S "$r"); done < <(python3 "$B/src/build/aarres.py" "$T/android/framework-attrs.txt" "$T/aars-res" "$AARS"/*/)
EXTRA=$( (printf '%s\n' "${PKGS[@]}"; echo "$APP_R_PACKAGES" | tr ':' '\n') | sort -u | paste -sd: -)
# aapt2: compile each resource folder, then link the libraries first and the app last (the app overrides);
# aapt2 gives the types their usual ids (anim 01, animator 02, array 03, attr 04, ...) and keeps every pin in
# values/public*.xml, so the numbers the code holds (theme attributes at 0x7f04....) name the same resources
rm -rf "$T/android/flat"; mkdir -p "$T/android/flat"
LINK=()
for ((i = 1; i < ${#RES[@]}; i += 2)); do
  z="$T/android/flat/$((i / 2)).zip"
  aapt2 compile --dir "${RES[$i]}" -o "$z"
  LINK+=(-R "$z")
done
LINK=("${LINK[@]:2}" "${LINK[@]:0:2}")
aapt2 link --auto-add-overlay --no-version-vectors \
  --manifest "$B/src/main/AndroidManifest.xml" -I "$FW" "${LINK[@]}" -A "$B/src/main/assets" \
  --java "$T/generated-sources/aapt" ${EXTRA:+--extra-packages "$EXTRA"} \
  -o "$T/android/resources.ap_"
python3 "$B/src/build/rfix.py" "$T/generated-sources/aapt" "$AARS"/*/
PKG=$(tr '\n' ' ' < "$B/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=$PKG
P
echo "android-res: ${#RES[@]} res args, $(echo "$EXTRA" | tr ':' '\n' | grep -c .) extra packages"
