#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aars (the build dir, target unless given, is
# the first argument), puts their classes on the class path (androidx.test's on the test class
# path), links every resource with Debian's aapt into <build dir>/resources.ap_ and writes the R
# classes to <build dir>/generated-sources/r; links them a second time with the watch's manifest
# into <build dir>/wear-resources.ap_ (R stays one). Robolectric's test_config.properties of each
# goes to <build dir>/phone-config and <build dir>/wear-config, one on each Surefire execution's
# class path.
set -euo pipefail
cd "$(dirname "$0")"
T=$(realpath -m --relative-to=. "${1:-target}")
rm -rf "$T/aar" "$T/generated-sources/r" "$T/test-classes/com/android/tools/test_config.properties"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=(com.dradania.cwd.wsdapps)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$aar")
  out="$T/classes"
  case "$name" in androidx.test*) out="$T/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$OLDPWD/$dir/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
own=(-S src/main/res) assets=(-A src/main/assets)
link() {
  aapt package -f --auto-add-overlay --no-version-vectors -M "$1" -F "$2" "${@:3}" \
    "${own[@]}" "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk
}
link src/main/AndroidManifest.xml "$T/resources.ap_" -m -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
link src/wear/AndroidManifest.xml "$T/wear-resources.ap_"
for app in phone:resources.ap_ wear:wear-resources.ap_; do
  mkdir -p "$T/${app%%:*}-config/com/android/tools"
  cat > "$T/${app%%:*}-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$T/${app#*:}
android_custom_package=com.dradania.cwd.swpartner
EOF
done
