#!/usr/bin/env bash
# Stand-in server support: writes, at build time, the hosts file that maps every host name in stubs/hosts
# to the stand-in's loopback address (-Djdk.net.hosts.file), a certificate for those names, and a trust
# store that holds it (-Djavax.net.ssl.trustStore).
set -e
keytool="$1"; out="$2"; addr="${3:-127.0.0.1}"
names=$(grep -v '^#' stubs/hosts | tr ' ' '\n' | grep -v '^[0-9.]*$' | grep . | tr '\n' ' ')
echo "$addr $names" > "$out/hosts.new"
if [ -f "$out/truststore.p12" ] && cmp -s "$out/hosts.new" "$out/hosts"; then rm "$out/hosts.new"; exit 0; fi
mv "$out/hosts.new" "$out/hosts"
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.cer"
san="ip:$addr"
for h in $names; do san="$san,dns:$h"; done
"$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
"$keytool" -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer" >/dev/null 2>&1
"$keytool" -importcert -noprompt -alias stub -file "$out/server.cer" -keystore "$out/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
