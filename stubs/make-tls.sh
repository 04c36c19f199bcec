#!/usr/bin/env bash
# Stand-in server support: makes, at build time, a certificate for every host name in stubs/hosts
# and a trust store that holds it (given to the JVM with -Djavax.net.ssl.trustStore).
set -e
keytool="$1"; out="$2"
[ -f "$out/truststore.p12" ] && [ "$out/server.p12" -nt stubs/hosts ] && exit 0
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.cer"
san="ip:127.0.0.1"
for h in $(grep -v '^#' stubs/hosts | tr ' ' '\n' | grep -v '^127\.' | grep .); do san="$san,dns:$h"; done
"$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
"$keytool" -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer" >/dev/null 2>&1
"$keytool" -importcert -noprompt -alias stub -file "$out/server.cer" -keystore "$out/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
