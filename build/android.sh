#!/bin/bash
# Puts the AARs that Maven copied to target/aar onto the class path (their classes.jar and libs/*.jar),
# then links the app's resources with every AAR's res/ through Debian's aapt: R.java for the app and
# each library package, the resource APK, and the test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-x
RES=()
PKGS=com.alrelix.grouputil_core:com.alrelix.player.video
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    case $name in
        androidx.test*) dest=$T/test-classes ;;
        *) dest=$T/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit code 11: the jar holds nothing but META-INF
        [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d $dest || [ $? = 11 ]; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        case :$PKGS: in *:$pkg:*) ;; *) PKGS=$PKGS:$pkg ;; esac
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages $PKGS
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.alrelix.grouputil
PROPS
