#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unpacks each AAR's classes.jar into target/classes,
# makes R.java and the resource apk with aapt (the AARs' resources merged), writes Robolectric's
# test_config.properties, and builds the engine stand-in library with gcc.
set -euo pipefail
base=$1 java_home=$2
t=$base/target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/native"

res=()
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && "$java_home/bin/jar" xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && "$java_home/bin/jar" xf "$d/classes.jar"); fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages com.google.android.gms.base:com.google.android.gms.common \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.apk"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.taltatia.mortar
PROPS

gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$t/native/libmortargame.so" "$base/stubs/native/mortargame.c" -lpthread
