#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources).
# In:  target/aar/*.aar (copied by maven-dependency-plugin), src/main/res, src/main/AndroidManifest.xml
# Out: target/classes/            classes.jar + libs/*.jar of every AAR (javac's and surefire's class path)
#      target/generated-sources/r R.java of the app and of every AAR package that has resources
#      target/resources.ap_       compiled resources + manifest, loaded by Robolectric
#      target/test-classes/com/android/tools/test_config.properties  tells Robolectric where they are
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk

# Debian's aapt 10 + framework-res (API 29); installed here so that `mvn test` works on a clean machine
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "android-res.sh: run as root: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
  fi
fi
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf target/aar/*/ target/generated-sources/r
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
args=(-S src/main/res) extra=()
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$jar" -d target/classes; done
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then extra+=("$(pkg "$d/AndroidManifest.xml")"); fi  # its classes use their own R
done
if [ ${#extra[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${args[@]}" \
  -J target/generated-sources/r -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
PROPS
