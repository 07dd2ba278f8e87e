#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, puts their
# classes where compile and test see them, and links the app's resources with Debian's aapt,
# writing R for the app and for each library package, and the resource APK Robolectric loads.
set -euo pipefail
cd target
mkdir -p classes test-classes generated-sources/r
res=() packages=()
for aar in aar/main/*.aar aar/test/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")" classes.jar res AndroidManifest.xml)
  case $aar in aar/main/*) out=classes ;; *) out=test-classes ;; esac
  (cd "$out" && jar xf "../$dir/classes.jar")
  if [ "$dir" = aar/main/androidx.core.core-1.6.0 ]; then
    # androidx.core's attributes clash with the support library's: its R is written alone
    aapt package -f -m -M "$dir/AndroidManifest.xml" -S "$dir/res" \
      -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r
  elif [ "$out" = classes ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf classes/META-INF test-classes/META-INF
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -J generated-sources/r -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
