#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files (classes onto the class path, res into
# aapt2), links the app's resources with Debian's aapt2 against framework-res.apk, writes R for the
# app and for every R package that the code imports, and the test_config.properties that
# Robolectric reads to find the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt aapt2 unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool is missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK is missing (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p $T/aar $T/flat $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
packages=""
flats=()
# Main AARs: classes into target/classes; test-only AARs: into target/test-classes.
for aar in $T/aar-files/main/*.aar $T/aar-files/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  scope=main; case "$aar" in */test/*) [ -e "$T/aar-files/main/$name.aar" ] && continue; scope=test;; esac
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"; done
    touch "$dir/.done"
  fi
  [ $scope = test ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$T/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    flats+=(-R "$T/flat/$name.zip")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

# android:attr/lStar (API 31) is missing from Debian's framework-res (API 29) but AndroidX needs it.
if [ ! -f $T/lstar/lstar.apk ]; then
  mkdir -p $T/lstar/res/values
  cat > $T/lstar/res/values/attrs.xml <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
  cat > $T/lstar/AndroidManifest.xml <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
  aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -I "$FRAMEWORK" -F $T/lstar/lstar.apk
fi

rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
# The project's own R packages share the app's table.
packages="$packages:$(tr '\n' ':' < scripts/r-packages.txt)"
packages=$(echo "$packages" | tr ':' '\n' | grep -v '^$' | grep -vx com.ximalaya.qiqi.android | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link -o $T/resources.ap_ -I "$FRAMEWORK" -I $T/lstar/lstar.apk \
  --manifest ${MANIFEST:-src/main/AndroidManifest.xml} --auto-add-overlay --no-version-vectors \
  "${flats[@]}" -R $T/flat/app.zip -A src/main/assets \
  --java $T/generated-sources/r --extra-packages "$packages" --output-text-symbols $T/R.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/${MANIFEST:-src/main/AndroidManifest.xml}
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ximalaya.qiqi.android
PROPS
