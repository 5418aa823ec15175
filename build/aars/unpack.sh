#!/usr/bin/env bash
# Run by Maven (build/aars, process-resources): unpacks each AAR copied to target/aar, puts its
# classes (classes.jar and libs/*.jar) into this module's target/classes, and leaves its res/ in
# target/aar/<name>/res for the app's aapt step.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes
[ -f $T/aar/.unzipped ] && exit 0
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
