#!/bin/bash
# Links the app's resources with each AAR's into R classes (target/gen) and target/resources.ap_,
# and unzips each AAR's classes into target/classes, since Maven puts no AAR on a class path.
set -e
cd target
mkdir -p gen classes
res=() packages=
for file in aar/*.aar; do
    aar=${file%.aar}
    unzip -qo "$file" -d "$aar"
    if [ -f "$aar/res/values/values.xml" ]; then
        # Debian's aapt wants <item type="id"> where newer libraries write <id>.
        sed -i 's|<id name=|<item type="id" name=|' "$aar/res/values/values.xml"
    fi
    if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")
    if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d classes; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
