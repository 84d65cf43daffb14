#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory, after
# maven-dependency-plugin copied the AARs to target/aar (compile/runtime) and target/aar-test (test only).
#   1. classes.jar (+ libs/*.jar) of every AAR -> target/classes, or target/test-classes for test AARs
#   2. aapt: app res + AAR res -> target/resources.ap_ and R.java for the app and each AAR package
#   3. Robolectric's target/test-classes/com/android/tools/test_config.properties
#   4. JNI library target/native/libx.so
set -euo pipefail
JAVA_HOME=${1:?usage: android-build.sh JAVA_HOME}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FRAMEWORK ] ||
  { echo "need: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
B=$PWD/target
rm -rf "$B/aar-x" "$B/generated-sources/r"
mkdir -p "$B/aar-x" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/native"
# The jakomo SDK classes use an unqualified R of their own package.
res=() pkgs=(jp.co.evbelio.jakomo)
for aar in "$B"/aar/*.aar "$B"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  d=$B/aar-x/$(basename "$(dirname "$aar")")-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $aar in */aar-test/*) out=$B/test-classes ;; *) out=$B/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$j" ] && unzip -qo "$j" -d "$out"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Let the next build copy afresh, so that an AAR dropped or upgraded in the pom leaves nothing stale here.
rm -rf "$B/aar" "$B/aar-test"
# aapt 1 does not know the <id name="..."/> short form used by lifecycle 2.3 and savedstate 1.1.
find "$B/aar-x" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
aapt package -f -m \
  -M src/main/AndroidManifest.xml \
  -I $FRAMEWORK \
  -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$B/generated-sources/r" \
  -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" stubs/applimod/applimod.c -o "$B/native/libapplimod.so"
