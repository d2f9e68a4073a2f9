#!/usr/bin/env bash
# Build step for the Android parts that Maven has no plug-in for here.
#   main: unpack the compile-scope AARs onto target/classes, compile and link the resources with
#         Debian's aapt2 into generated R classes and target/resources.ap_
#   test: unpack the test-only AARs onto target/test-classes and write Robolectric's test config
set -euo pipefail
mode=$1
base=$(pwd)
fw=/usr/share/android-framework-res/framework-res.apk
if [ "$mode" = main ]; then
  aars=target/aar/main; classes=target/classes
else
  aars=target/aar/test; classes=target/test-classes
fi
mkdir -p "$classes"
for aar in $(find "$aars" -name '*.aar' 2>/dev/null | sort); do
  dir=$(dirname "$aar")
  [ -f "$dir/AndroidManifest.xml" ] || unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
done
if [ "$mode" = main ]; then
  flat=target/aapt2; gen=target/generated-sources/r
  rm -rf "$flat" "$gen"; mkdir -p "$flat" "$gen"
  links=(); packages=()
  for aar in $(find "$aars" -name '*.aar' | sort); do
    dir=$(dirname "$aar"); name=$(basename "$dir")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
      links+=(-R "$flat/$name.zip")
    fi
    [ -n "$package" ] && [ "$package" != androidx.cardview ] && packages+=("$package")
  done
  aapt2 compile --dir src/main/res -o "$flat/app.zip"
  links+=(-R "$flat/app.zip")
  aapt2 link -I "$fw" --manifest src/main/AndroidManifest.xml -A src/main/assets --auto-add-overlay "${links[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" --java "$gen" -o target/resources.ap_
else
  mkdir -p "$classes/com/android/tools"
  cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.dalderio.inc.exammerapp_azadp3
PROPS
fi
