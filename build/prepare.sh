#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (see pom.xml):
# 1. the unpacked AARs' classes go onto the class path (target/classes),
# 2. the sources less build/left-out.txt, and the stand-ins in stubs/, are copied to target/src,
#    the folder Maven compiles,
# 3. Debian's aapt makes R.java from src/main/res (AARs' res/ as overlays) and the resource APK
#    that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools src/main/assets

if [ ! -f $T/aar/.unzipped ]; then
    for a in $T/aar/*.aar; do
        unzip -qo "$a" -d "${a%.aar}"
    done
    # Debian's aapt knows <item type="id">, not the short <id> tag some AARs use
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' $T/aar/*/res/values/values.xml
    for d in $T/aar/*/; do
        for j in "$d"classes.jar "$d"libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -x META-INF/MANIFEST.MF -d $T/classes >/dev/null || [ $? = 11 ]; fi
        done
    done
    touch $T/aar/.unzipped
fi

rm -rf $T/src && mkdir -p $T/src
cp -r src/main/java/. $T/src/
[ -d stubs ] && cp -r stubs/. $T/src/
{ grep -v '^\s*\(#\|$\)' build/left-out.txt || true; } | cut -f1 | while read -r f; do rm -f "$T/src/$f"; done

overlays=() packages=()
for d in $T/aar/*/; do
    [ -d "$d/res" ] || continue
    overlays+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $T/src -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selbero.azimov
PROPS
