#!/bin/bash
# Runs in generate-test-resources (called by maven-antrun-plugin).  $1 = project basedir.
# Makes the stand-in servers' TLS key and certificate for every host name of stubs/server/hosts
# (target/standin/server.p12) and a trust store holding that certificate (target/standin/trust.p12),
# which the test JVM trusts (surefire's argLine); remade when the hosts file changes.
set -euo pipefail
B=$(cd "$1" && pwd); OUT=$B/target/standin; HOSTS=$B/stubs/server/hosts
[ "$OUT/trust.p12" -nt "$HOSTS" ] && exit 0
rm -rf "$OUT"; mkdir -p "$OUT"
SAN=$(grep -v '^#' "$HOSTS" | awk 'NF>1{for(i=2;i<=NF;i++) print "dns:" $i}' | paste -sd, -)
keytool -genkeypair -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -alias standin \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in servers" -ext "SAN=$SAN" -noprompt
keytool -exportcert -keystore "$OUT/server.p12" -storepass changeit -alias standin -file "$OUT/standin.crt"
keytool -importcert -keystore "$OUT/trust.p12" -storetype PKCS12 -storepass changeit -alias standin \
  -file "$OUT/standin.crt" -noprompt
