#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <target>/aar-files, puts their classes on the class path
# and makes R (app and library packages) plus the resource package that Robolectric loads.
set -euo pipefail
T="$1"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android" src/main/res src/main/assets

unpack() { # aar, classes folder
  local name; name=$(basename "$1" .aar)
  if [ ! -f "$T/aar/$name/.unpacked" ]; then
    rm -rf "$T/aar/$name"; mkdir -p "$T/aar/$name"
    unzip -qo "$1" -d "$T/aar/$name"
    touch "$T/aar/$name/.unpacked"
  fi
  for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
  done
  return 0
}
for aar in "$T"/aar-files/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar-files/test/*.aar; do unpack "$aar" "$T/test-classes"; done

# Assets: the app's own plus the served web packages its pages load (jQuery and its lazyload
# plugin, from the npm registry; fetched once per build folder).
rm -rf "$T/assets"; mkdir -p "$T/assets" "$T/npm"; cp -r src/main/assets/. "$T/assets/"
[ -f "$T/npm/jquery-lazyload-1.9.7.tgz" ] || (cd "$T/npm" && npm pack --silent --prefer-offline jquery@3.7.1 jquery-lazyload@1.9.7 >/dev/null)
tar -xzOf "$T/npm/jquery-3.7.1.tgz" package/dist/jquery.min.js > "$T/assets/jquery.min.js"
tar -xzOf "$T/npm/jquery-lazyload-1.9.7.tgz" package/jquery.lazyload.js > "$T/assets/jquery.lazyload.js"

res_args=(-S src/main/res)
for d in "$T"/aar/*/; do
  case "$d" in */androidx.core.core/) continue ;; esac
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
extra=android.support.v7.appcompat:android.support.design:android.support.v7.cardview:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition:com.bumptech.glide:com.google.android.flexbox:androidx.core
aapt package -f --auto-add-overlay -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" -A "$T/assets" \
  --extra-packages "$extra" -F "$T/android/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=com.evvifen.student
PROPS
