#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied into
# target/aars, makes R and the resource table with Debian's aapt, writes Robolectric's
# test_config.properties and builds the native stand-ins under stubs/native with gcc.
set -euo pipefail
target=$1
framework=$2
top=$(pwd)

res_args=()
packages=()
mkdir -p "$target/classes" "$target/test-classes"
for aar in "$target"/aars/main/*.aar; do
	dir="${aar%.aar}"
	if [ ! -f "$target/classes/.aars-unpacked" ] || [ ! -f "$target/classes/.unpacked-${dir##*/}" ]; then
		rm -rf "$dir"
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
		done
		touch "$target/classes/.unpacked-${dir##*/}"
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
touch "$target/classes/.aars-unpacked"
for aar in "$target"/aars/test/*.aar; do
	[ -f "$aar" ] || continue
	dir="${aar%.aar}"
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$target/test-classes" -x 'META-INF/*'
	done
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}:com.arcsoft.PhotoJourni")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
	-I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
	--extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.arcsoft.perfect365yi
PROPS

# each folder stubs/native/<lib> becomes lib<lib>.so
mkdir -p "$target/native"
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for dir in stubs/native/*/; do
	[ -d "$dir" ] || continue
	lib=$(basename "$dir")
	gcc -shared -fPIC -O1 -I"$java_home/include" -I"$java_home/include/linux" \
		-o "$target/native/lib$lib.so" "$dir"*.c -lm
done
