#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources): lays out the sources to compile and makes R and the
# resource package with Debian's aapt, from src/main/res and the resources of every unpacked AAR.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; AAR=$T/aar; GEN=$T/generated-sources/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Sources: src/main/java and the stand-ins under stubs/ (not the backend), less build/excluded.txt
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
cp -r src/main/java/. "$T/app-src/"
shopt -s nullglob
for d in stubs/*/; do
  [ "$d" = "stubs/backend/" ] || cp -r "$d". "$T/app-src/"
done
grep -v '^#' build/excluded.txt | while read -r f; do
  [ -z "$f" ] || rm -rf "$T/app-src/${f#src/main/java/}"
done

# Resources: the app's first, then each library's; R for the app and every library package
res=(-S src/main/res); pkgs=()
for a in "$AAR"/*/; do
  [ -d "$a/res" ] && res+=(-S "$a/res")
  if [ -s "$a/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$T/assets"; mkdir -p "$T/assets" "$GEN"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
for a in "$AAR"/*/assets; do [ -d "$a" ] && cp -r "$a"/. "$T/assets/"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$FRAMEWORK" -A "$T/assets" \
  -J "$GEN" -F "$T/resources.ap_"
