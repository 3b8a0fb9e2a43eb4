#!/bin/bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aar onto the class
# path, then Debian's aapt makes R.java (final ids) and the resources apk that Robolectric loads.
set -e
t=$PWD/target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/r $t/lstar/res/values
# framework-res.apk is API 29: a second apk declares android:lStar (API 31), which androidx.core uses.
echo '<manifest package="android"/>' > $t/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $t/lstar/res/values/lstar.xml
aapt package -f -x -M $t/lstar/AndroidManifest.xml -S $t/lstar/res -F $t/lstar.apk
res=() packages=
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  rm -rf $d && unzip -qo $aar -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $t/classes; done
  if [ -d $d/res ]; then
    # aapt (v1) wants <item type="id"> where some AARs write <id>.
    grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    res+=(-S $d/res)
    packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1):
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I $t/lstar.apk \
  --extra-packages ${packages%:} -J $t/r -F $t/app.apk 2> $t/aapt.log || { cat $t/aapt.log; exit 1; }
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.apk
android_custom_package=com.dorvinia.autochangerbackground
END
