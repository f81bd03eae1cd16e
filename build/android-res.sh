#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources), with Debian's aapt2:
# unpacks each AAR that maven-dependency-plugin copied to target/aars (a support-library one is
# jetified onto AndroidX by build/jetify.py), puts its classes.jar on the
# compile classpath (target/classes), compiles every library's res/ and the app's, links them against
# framework-res.apk into target/res.apk with R for the app, its code package and each library
# package, merges the assets, and writes the config that makes Robolectric load that apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
stamp=$T/android-res.stamp
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build/android-res.sh $T/aars -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/merged-assets"
mkdir -p "$T/aar" "$T/flat" "$T/classes" "$T/generated-sources/r" "$T/merged-assets" "$T/test-classes/com/android/tools"
libs=() pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  unzip -qo "$aar" -d "$dir"
  python3 build/jetify.py "$dir"   # support-library AARs (uCrop 2.2.0) onto AndroidX, as Jetifier did
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    libs+=(-R "$T/flat/$name.zip")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/merged-assets/"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"
extra=$(IFS=:; echo "${pkgs[*]}"):com.cybelio.iodomn.translate
# Every resource set is an overlay (-R), the app's last so its values win over the libraries' (QMUI also
# defines app_name); -A puts the merged assets into the apk, where Robolectric's AssetManager reads them.
aapt2 link -o "$T/res.apk" -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  -A "$T/merged-assets" "${libs[@]}" -R "$T/flat/app.zip" --java "$T/generated-sources/r" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res.apk
android_merged_assets=$PWD/$T/merged-assets
android_custom_package=com.npaoji.iiunza.cyah
PROPS
touch "$stamp"
