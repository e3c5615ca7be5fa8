#!/bin/sh
# Run by exec-maven-plugin (generate-sources) with cwd = project dir, after
# dependency:copy-dependencies has put every AAR into target/aar/.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES= PKGS=
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $aar .aar)
  unzip -q -o $aar -d $d
  # AAR code -> target/classes, which is on both the compile and the test class path
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -d $T/classes; done
  [ -d $d/res ] && RES="$RES -S $d/res"
  # libraries whose code uses R (non-empty R.txt) need their own R class
  [ -s $d/R.txt ] && PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
PKGS=$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)
# app res first: with several -S the left-most wins, the rest are overlays
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $RES ${PKGS:+--extra-packages $PKGS} $([ -d src/main/assets ] && echo -A src/main/assets) \
  -J $T/generated-sources/r -F $T/resources.ap_
# Robolectric (binary resources mode) finds the app through this file on the test class path
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ixletix.android.campus
P
