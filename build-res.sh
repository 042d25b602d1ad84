#!/bin/sh
# Run by Maven: unpacks the AARs, makes R and the resource package with Debian's aapt, puts the
# AARs' classes beside the app's and tells Robolectric where the resources are.
set -e
P=$(pwd) res="" pkgs=""
cd target
for a in aar/*.aar; do
	d=${a%.aar}
	rm -rf $d; unzip -qo $a -d $d
	case $a in
	aar/androidx.test*) out=test-classes;;
	*) out=classes
		if [ -d $d/res ]; then
			res="$res -S $d/res"
			find $d/res -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
		fi
		pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)";;
	esac
	mkdir -p $out
	for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
done
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M $P/src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S $P/src/main/res $res -A $P/src/main/assets \
	-J r --extra-packages ${pkgs#:} -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=ru.ag.a24htv\n' \
	$P/target/resources.ap_ $P/src/main/AndroidManifest.xml $P/src/main/assets > test-classes/com/android/tools/test_config.properties
