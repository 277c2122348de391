# Run by Maven in generate-sources: AAR classes -> target/classes; aapt -> target/r (R.java) + target/res.apk; Robolectric config.
set -e; T=target S= P=
mkdir -p $T/r $T/classes $T/test-classes/com/android/tools
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $T/classes; done
  [ -d $d/res ] || continue
  sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml 2>/dev/null || true  # aapt2-only syntax
  S="$S -S $d/res" P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/res.apk --extra-packages ${P#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=photoeditor.dittomagicmirroreffect\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/res.apk > $T/test-classes/com/android/tools/test_config.properties
