#!/bin/bash
# Compiles src/main/res with the libraries' resources into R.java and target/app.ap_.
set -e
cd "$(dirname "$0")"
S=(); P=()
for d in ../libs/target/aars/*/; do
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res"); P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${S[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/app.ap_ \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
