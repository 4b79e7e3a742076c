#!/bin/bash
# Unpacks the AARs in target/aar (classes onto the class path), links all res with Debian's aapt into
# target/resources.ap_ + target/aapt/gen/**/R.java, then swaps attr type 0x01 <-> 0x03 (tools/SwapTypes.java).
set -e
T=$PWD/target W=$PWD/target/aapt
rm -rf $W && mkdir -p $W/gen $T/classes $T/test-classes/com/android/tools $T/assets
S=(-S src/main/res) P=()
for f in $T/aar/*.aar; do
  n=$(basename $f .aar) d=$W/$n
  unzip -qo $f -d $d
  case $n in androidx.test*) o=$T/test-classes ;; *) o=$T/classes ;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $o; done
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ $p != androidx.coordinatorlayout ] && unzip -p $d/classes.jar | grep -aq "${p//.//}/R\\$" && P+=($p)
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' -exec sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g;/<attr [^>]*name="android:/s# format="[^"]*"##' {} +
  find $d/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S+=(-S $d/res)
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
IFS=: ; X="${P[*]}"; unset IFS
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${S[@]}" -A $T/assets --extra-packages "$X" -J $W/gen -F $T/resources.ap_
java tools/SwapTypes.java $T/resources.ap_ $W/gen
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.prisabex.addon_mod_master_mcpe\n' \
  $T/resources.ap_ $PWD/src/main/AndroidManifest.xml $T/assets > $T/test-classes/com/android/tools/test_config.properties
