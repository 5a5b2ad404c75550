#!/usr/bin/env bash
# Makes the TLS keys of the stand-in backend (stubs/server/StubServer.java), with keytool only:
# <dir>/stub-server.p12 (alias "stub", the server's key and certificate) and <dir>/stub-trust.p12
# (that certificate as a trusted entry), both with password "changeit". The certificate names
# every host in stubs/hosts, and 127.0.0.1. Skips when both files exist.
# Usage: bash stubs/server/make-keys.sh <dir>
set -eu
dir=${1:?usage: make-keys.sh <dir>}
ks=$dir/stub-server.p12
ts=$dir/stub-trust.p12
[ -f "$ks" ] && [ -f "$ts" ] && exit 0
mkdir -p "$dir"
san=""
while read -r ip names; do
    case "$ip" in ''|'#'*) continue ;; esac
    for h in $names; do san="${san}dns:$h,"; done
done < "$(dirname "$0")/../hosts"
rm -f "$ks" "$ts"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.rebate-app.example" -ext "SAN=${san}ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$ks" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$ks" -storepass changeit \
    | keytool -importcert -noprompt -alias stub -storetype PKCS12 -keystore "$ts" -storepass changeit
