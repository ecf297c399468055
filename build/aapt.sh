#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources): lays out the sources to compile and makes R and the
# resource package with Debian's aapt, from src/main/res and the resources of every unpacked AAR.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}; AAR=${2:-target/aar}; EXCLUDED=${3:-build/excluded.txt}; GEN=$T/generated-sources/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Sources: src/main/java and the stand-ins under stubs/, less the excluded files; the backend and the
# keystore provider belong to the host part (tests, start command) and build with the tests
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
cp -r src/main/java/. "$T/app-src/"
shopt -s nullglob
for d in stubs/*/; do
  case "$d" in stubs/backend/|stubs/keystore/) ;; *) cp -r "$d". "$T/app-src/" ;; esac
done
{ grep -v '^#' "$EXCLUDED" || true; } | while read -r f; do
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

# Where Robolectric finds the app's resources (read from the test class path)
mkdir -p "$T/generated-test-resources/com/android/tools"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.jalveria.kcolapp
PROPS
