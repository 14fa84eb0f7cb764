#!/bin/bash
# Compiles res/, the manifest and assets into target/resources.ap_ and fails when aapt gives any
# resource an id other than the one the given R.java holds (resources are pinned by values/public*.xml).
set -e
framework_res="$1"
out="${2:-target}"
mkdir -p "$out/aapt-r"
# assets: the project's own, with jquery.js from the served webjar (unpacked by maven-dependency-plugin)
rm -rf "$out/assets" && cp -r src/main/assets "$out/assets"
cp "$(find "$out/webjars" -name jquery.min.js | head -1)" "$out/assets/jquery.js"
aapt package -f -m -J "$out/aapt-r" -M src/main/AndroidManifest.xml -S src/main/res -A "$out/assets" \
  -I "$framework_res" -F "$out/resources.ap_"
ids() { awk '/public static final class/ {c=$5} /public static final int / && !/\[\]/ {
  sub(/;.*/, ""); gsub(/ /, ""); sub(/publicstaticfinalint/, ""); print c "." $0 }' "$1" | sort; }
given=src/main/java/com/zendanor/aspen/android/ebookstore/R.java
made=$(find "$out/aapt-r" -name R.java)
wrong=$(comm -23 <(ids "$made") <(ids "$given"))
if [ -n "$wrong" ]; then
  echo "Resources whose id differs from the given R.java (pin them in res/values/public*.xml):"
  echo "$wrong"
  exit 1
fi
