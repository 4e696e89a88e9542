# Unpacks the support library AARs found by Maven (classes into target/classes or, for test-scope
# AARs, target/test-classes) and runs aapt: R.java for the app and each AAR package, and the
# resource apk that Robolectric loads. Run by Maven from the project root.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "aapt.sh: '$tool' missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "aapt.sh: $FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

main_aars=$(tr ':' '\n' < "$T/aars-main.txt")
rm -rf "$T/aar" "$T/aapt" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/aapt/assets" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes"

res=(-S src/main/res)
pkgs=()
n=0
for aar in $(tr ':' '\n' < "$T/aars-all.txt"); do
  n=$((n + 1))
  d="$T/aar/$n-$(basename "$aar" .aar)"   # numbered: two AARs share a file name
  unzip -q -o "$aar" -d "$d"
  if grep -qxF "$aar" <<< "$main_aars"; then dest="$T/classes"; else dest="$T/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  if [ "$dest" = "$T/classes" ]; then
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FW" \
  -J "$T/generated-sources/aapt" --extra-packages "$extra" \
  -F "$T/aapt/resources.ap_"
