#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs and the
# viewpagerindicator apklib that Maven copied to target/aars, puts their classes on the class
# path (target/classes, or target/test-classes for test AARs), runs Debian's aapt over
# src/main/res and the libraries' res to make R and the resource apk, and writes the
# test_config.properties through which Robolectric reads them.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP_PACKAGE=cn.belvatix.android.thermometer
APPLICATION_ID=cn.belvatix.android.thermometer.easyathome
# packages of this app whose R the code imports or uses
APP_R_PACKAGES="microclass network sns sys.widgets view.myreminder view.register view.settings"

unpack() { # $1 archive, $2 dir
  if [ ! -d "$2" ] || [ "$1" -nt "$2" ]; then rm -rf "$2"; mkdir -p "$2"; unzip -qo "$1" -d "$2"; fi
}

res_args=(-S src/main/res)
extra=""
for p in $APP_R_PACKAGES; do extra="$extra:$APP_PACKAGE.$p"; done
for kind in aars test-aars; do
  [ -d $T/$kind ] || continue
  for a in $T/$kind/*.aar $T/$kind/*.apklib; do
    [ -e "$a" ] || continue
    d=$T/unpacked/$(basename "${a%.*}")
    unpack "$a" "$d"
    # the apklib's private hasDividerBeforeChildAt clashes with a hidden LinearLayout member of
    # android-all (public SDK stubs don't show it): the library's own method gets its own name
    [ -d "$d/src" ] && sed -i 's/\bhasDividerBeforeChildAt\b/hasIcsDividerBeforeChildAt/g' "$d/src/com/viewpagerindicator/IcsLinearLayout.java"
    out=$T/classes; [ $kind = test-aars ] && out=$T/test-classes
    mkdir -p $out
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      case "$j" in *android-support-v4.jar) continue;; esac
      [ -f "$j" ] && [ ! -f "$d/.unzipped-$(basename "$j")" ] && unzip -qo "$j" -x 'META-INF/*' -d $out && touch "$d/.unzipped-$(basename "$j")"
    done
    if [ $kind = aars ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      extra="$extra:$pkg"
    fi
  done
done

mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/assets/fonts
# the app's font asset (FemometerTypeFaceUtil): a copy of a font this machine has, under the given name
cp /usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf $T/assets/fonts/Bongmi.ttf
sed "s/package=\"$APP_PACKAGE\"/package=\"$APPLICATION_ID\"/" src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A $T/assets \
  --rename-manifest-package $APPLICATION_ID \
  --extra-packages "${extra#:}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
EOF
