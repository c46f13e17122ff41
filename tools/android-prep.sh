#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has put every AAR (direct + transitive) in target/aar-files/{main,test}.
# 1. unzips each AAR, puts its classes.jar (+ libs/*.jar) classes into target/classes (main) or target/test-classes (test)
# 2. runs aapt over src/main/res + every AAR's res -> R.java (app + library packages) and a resource apk
# 3. writes com/android/tools/test_config.properties for Robolectric
# 4. writes an R class from R.txt for each classes-only androidx AAR (their res cannot be merged beside support 28)
set -euo pipefail
BASEDIR="$1"; APP_PACKAGE="$2"; FRAMEWORK_RES="$3"; RES_SKIP="${4:-}"  # RES_SKIP: regex on the AAR file name whose res is NOT merged (classes only)
T="$BASEDIR/target"
AAR_DIR="$T/aar"                    # unzipped AARs
GEN="$T/generated-sources/r"        # R.java
APK="$T/android/resources.ap_"      # resource apk for Robolectric
CONF_DIR="$T/generated-test-resources/android-test-config/com/android/tools"
mkdir -p "$AAR_DIR" "$GEN" "$T/android" "$CONF_DIR" "$T/classes" "$T/test-classes"

unpack() { # $1=aar file, $2=dest for classes
  local aar="$1" classes_dest="$2" name dir
  name="$(basename "$aar" .aar)"; dir="$AAR_DIR/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$classes_dest" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
  done
}

r_from_txt() { # $1=package, $2=R.txt -> non-final R class in $GEN
  local out="$GEN/${1//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  python3 - "$1" "$2" "$out" <<'PY'
import sys, collections
pkg, txt, out = sys.argv[1:]
types = collections.OrderedDict()
for line in open(txt):
    parts = line.split(None, 3)
    if len(parts) == 4:
        kind, typ, name, value = parts
        value = value.strip()
        if kind == 'int[]':
            types.setdefault(typ, []).append('public static int[] %s = %s;' % (name, value))
        else:
            types.setdefault(typ, []).append('public static int %s = %s;' % (name, value))
with open(out, 'w') as f:
    f.write('package %s;\npublic final class R {\n' % pkg)
    for typ, fields in types.items():
        f.write('  public static final class %s {\n    %s\n  }\n' % (typ, '\n    '.join(fields)))
    f.write('}\n')
PY
}

RES_ARGS=(-S "$BASEDIR/src/main/res")
EXTRA=()
for aar in "$T"/aar-files/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$T/classes"
  dir="$AAR_DIR/$(basename "$aar" .aar)"
  if [ -n "$RES_SKIP" ] && [[ "$(basename "$aar")" =~ $RES_SKIP ]]; then
    echo "android-prep: classes only: $(basename "$aar")"
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [[ "$pkg" == androidx.* && -f "$dir/R.txt" ]] && r_from_txt "$pkg" "$dir/R.txt"
    continue
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && EXTRA+=("$pkg")
  fi
done
rm -f "$T/classes/com/netease/nimlib/sdk/NIMClient.class"   # replaced by the stand-in in stubs/src
for aar in "$T"/aar-files/test/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$T/test-classes"
done

ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")
EXTRA+=(com.netease.nim.uikit)   # the IM UI kit stand-in (stubs/src) reads its R from the app's resources
EXTRA_PKGS="$(IFS=:; echo "${EXTRA[*]}")"

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA_PKGS" \
  -J "$GEN" -F "$APK"
set +x

cat > "$CONF_DIR/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_assets=$BASEDIR/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prep: $(ls "$T"/aar-files/main/*.aar | wc -l) main AARs, R for $APP_PACKAGE + ${#EXTRA[@]} library packages"
