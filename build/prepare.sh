#!/bin/bash
# generate-sources step: unpacks each AAR's classes into target/classes, generates R with Debian's aapt
# (the app's resources merged with the AARs'), and compiles the chat socket's .proto files.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-work $T/generated-sources/r $T/generated-sources/proto
mkdir -p $T/aar-work $T/classes $T/generated-sources/r $T/generated-sources/proto
res=() pkgs=(com.belsario.chat)
for aar in $T/aars/*.aar; do
  w=$T/aar-work/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$w"
  for jar in "$w"/classes.jar "$w"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1
  done
  if [ -d "$w/res" ] && [ -n "$(ls -A "$w/res")" ]; then
    res+=(-S "$w/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$w/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I $FW --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
if [ -d src/main/proto ]; then
  protoc --java_out=lite:$T/generated-sources/proto -Isrc/main/proto src/main/proto/*.proto
fi
