#!/usr/bin/env bash
# Run by the build: puts the classes of the AARs that Maven copied to target/aar on the class paths, then
# makes R for the app and each library, and the resource apk, with Debian's aapt.
set -euo pipefail
cd target
res="" packages=com.renvarel
for aar in aar/*/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    classes=classes
    [[ $aar == aar/test/* ]] && classes=test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $classes
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 knows no <id name=".."/>.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J generated-sources/r --extra-packages "$packages"
