#!/bin/bash
# Turns the AARs that Maven copied to TARGET/aar/{main,test} into what javac/kotlinc and Robolectric need:
#  - classes.jar (+ libs/*.jar) of main AARs unpacked into TARGET/classes, of test AARs into TARGET/test-classes
#  - all AAR res/ compiled and linked by Debian's aapt2 against Debian's framework-res.apk into
#    TARGET/aar/resources.apk, with R.java for the app package and every AAR package, compiled into TARGET/classes
#  - TARGET/test-classes/com/android/tools/test_config.properties pointing Robolectric at the apk and manifest
# Usage: aar.sh TARGET   (run by maven-antrun-plugin in generate-sources)
set -euo pipefail
T=$(realpath "${1:-target}")
APP_MANIFEST=$(realpath src/main/AndroidManifest.xml); TEST_MANIFEST=$(realpath src/test/AndroidManifest.xml)
MANIFEST=$T/aar/AndroidManifest.xml   # the app's manifest with the test-only activities added
PKG=com.example.spokentochtnuis_niebert
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt2 >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aar.sh: need Debian packages aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
STAMP=$T/aar/.done
if [ -f "$STAMP" ] && [ -f "$T/classes/$(echo $PKG | tr . /)/R.class" ] && \
   [ -z "$(find "$T/aar" -name '*.aar' -newer "$STAMP"; find "$APP_MANIFEST" "$TEST_MANIFEST" src/main/res src/main/assets "$0" -newer "$STAMP")" ]; then
  echo "aar.sh: up to date"; exit 0
fi
X=$T/aar/x; FLAT=$T/aar/flat; GEN=$T/aar/r-src
rm -rf "$X" "$FLAT" "$GEN"; mkdir -p "$X" "$FLAT" "$GEN" "$T/classes" "$T/test-classes"
pkgs=(); flats=()
{ sed '/<\/application>/,$d' "$APP_MANIFEST"; sed -n '/<application>/,/<\/application>/p' "$TEST_MANIFEST" | sed '1d'; sed -n '/<\/application>/,$p' "$APP_MANIFEST" | sed '1d'; } > "$MANIFEST"
uz() { unzip -qqo "$@" 2>/dev/null || [ $? = 11 ]; }   # 11: an -x pattern matched nothing
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T"/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    n=$(basename "$aar" .aar); d=$X/$n
    uz "$aar" -d "$d" -x 'jni/*' 'assets/*' 'lint.jar' 'annotations.zip' 'public.txt' 'proguard.txt' 'baseline-prof.txt' 'META-INF/*'
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && uz "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.version' 'META-INF/proguard/*' 'META-INF/com/android/*'
    done
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # Debian's framework-res.apk is API 29: android:lStar (API 31, used by androidx.core's color state lists) is unknown there.
      { grep -rl 'android:lStar' "$d/res" || true; } | xargs -r sed -i -e '/<attr name="android:lStar"/d' -e 's/[[:space:]]*android:lStar="[^"]*"//g'
      aapt2 compile --dir "$d/res" -o "$FLAT/$n.zip"
      flats+=(-R "$FLAT/$n.zip")
    fi
  done
done
aapt2 compile --dir src/main/res -o "$FLAT/app.zip"; flats+=(-R "$FLAT/app.zip")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)
aapt2 link -I "$FRAMEWORK" --manifest "$MANIFEST" -o "$T/aar/resources.apk" \
  -A src/main/assets --auto-add-overlay --no-version-vectors --java "$GEN" --extra-packages "$extra" "${flats[@]}"
javac -nowarn -encoding UTF-8 --release 8 -d "$T/classes" $(find "$GEN" -name R.java) 2>&1 | grep -v 'warning: \[options\]' || true
[ -f "$T/classes/$(echo $PKG | tr . /)/R.class" ] || { echo "aar.sh: R classes not compiled" >&2; exit 1; }
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/aar/resources.apk
android_merged_manifest=$MANIFEST
android_custom_package=$PKG
PROPS
touch "$STAMP"
echo "aar.sh: $(ls "$T"/aar/main/*.aar | wc -l) main + $(ls "$T"/aar/test/*.aar 2>/dev/null | wc -l) test AARs, ${#pkgs[@]} packages, $(( ${#flats[@]} / 2 )) with resources"
