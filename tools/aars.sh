#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes.jar and libs/*.jar onto the class path,
# res/ and R.txt for aapt), then runs aapt once to make the R classes and the resources apk.
set -e
target="$1"; framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; work="$target/aar"
mkdir -p "$target/classes" "$target/test-classes" "$work" "$target/generated-sources/r" "$target/android"
unz() { unzip -qqo "$@" 2>/dev/null || [ $? -eq 11 ]; }
resdirs=(); packages=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$work/$name"
  mkdir -p "$dir"
  unz "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$dir"
  out="$target/classes"
  case "$name" in androidx.test*) out="$target/test-classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unz "$jar" -x 'META-INF/*' -d "$out"
  done
  case "$name" in androidx.test*) continue;; esac
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# Project packages that read their own R and have no hand-written R file.
packages+=(com.zenvevel.pandora com.zenvevel.discovery com.zenvevel.usercenter so.ofo.repair com.zenvevel.login
  com.zenvevel.commercial com.example.bm_wallet com.zenvevel.mobile.jsbridge com.zenvevel.youzan com.zenvevel.businessPush)
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  --output-text-symbols "$target/android" -F "$target/android/resources.ap_"
# The tree holds its own so.ofo.labofo.Manifest (permission names): keep that one.
rm -f "$target/generated-sources/r/so/ofo/labofo/Manifest.java"
