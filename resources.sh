#!/bin/bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to target/aars, puts
# their classes on the classpath (target/classes), and packages src/main/res with every AAR's res/
# into target/resources.apk with Debian's aapt. The app keeps its committed R classes; the
# libraries get theirs generated here. test_config.properties tells Robolectric where the apk is.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/aar target/generated-sources/aapt
mkdir -p target/aar target/generated-sources/aapt target/classes target/test-classes/com/android/tools
res=(-S src/main/res)
packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know the <id name="x"/> form of the values files.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -F target/resources.apk -J target/generated-sources/aapt --extra-packages "$extra"
# The committed R classes are the ones compiled.
rm target/generated-sources/aapt/com/telmetec/runanubandh/R.java \
    target/generated-sources/aapt/androidx/swiperefreshlayout/R.java
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.apk
android_custom_package=com.telmetec.runanubandh
PROPS
# The stub server's key (stubs/server) and the trust store that the tests and the start command use.
if [ ! -f target/truststore.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -validity 3650 -dname CN=matchcenter.example \
        -ext SAN=dns:matchcenter.example,dns:matchmaking-center.example \
        -keystore target/stub.p12 -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias stub -keystore target/stub.p12 -storepass changeit -file target/stub.cer
    keytool -importcert -noprompt -alias stub -file target/stub.cer \
        -keystore target/truststore.p12 -storetype PKCS12 -storepass changeit
fi
