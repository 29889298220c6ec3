#!/usr/bin/env bash
# Starts the game server stand-in (stubs/server) on 127.0.0.1:443 (https) and :80 (http), in the
# background. Idempotent: does nothing when it already answers with its key in place. Compiles into
# target/stub-server, makes the self-signed key (key.p12) and the trust store (trust.p12 = the JDK's
# CA certificates + this key's certificate; stub.crt for curl) there when missing, waits until the
# stand-in answers and writes its pid to target/stub-server/server.pid. Needs root for ports < 1024.
set -e
here=$(cd "$(dirname "$0")" && pwd)
dir=$(cd "$here/../.." && pwd)/target/stub-server
pass=changeit
mkdir -p "$dir"

ping() { # answers 0 when the stand-in replies on port 80
  (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET /_stub/ping HTTP/1.0\r\nHost: stub\r\n\r\n' >&3 && grep -q pong <&3) 2>/dev/null
}

ours() { [ -f "$dir/server.pid" ] && kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; } # not another checkout's
keyok() { [ -f "$dir/key.p12" ] && [ -f "$dir/trust.p12" ] && [ ! "$here/hosts" -nt "$dir/key.p12" ]; }
codeok() { [ -f "$dir/classes/StubServer.class" ] && [ -z "$(find "$here" -name '*.java' -newer "$dir/classes/StubServer.class")" ]; }

if ping && ours && keyok && codeok; then echo "stub server already running"; exit 0; fi
if ! codeok; then # compile before stopping a running one, so that it is down only briefly
  rm -rf "$dir/classes.new"
  javac -nowarn -encoding UTF-8 --release 17 -d "$dir/classes.new" "$here"/*.java
  rm -rf "$dir/classes" && mv "$dir/classes.new" "$dir/classes"
fi

if ping; then
  # another checkout's, or with a key that is gone or stale (mvn clean, hosts edited) or older code: start afresh
  (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'POST /_stub/shutdown HTTP/1.0\r\nHost: stub\r\nContent-Length: 0\r\n\r\n' >&3 && cat <&3 >/dev/null) 2>/dev/null || true
  for i in $(seq 50); do ping || break; sleep 0.2; done
fi

if ! keyok; then
  rm -f "$dir/key.p12" "$dir/trust.p12" "$dir/stub.crt"
  san=$(grep -v '^#' "$here/hosts" | tr ' ' '\n' | grep '\.example$' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=game server stand-in" \
    -ext "SAN=$san" -keystore "$dir/key.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore "$dir/key.p12" -storepass "$pass" -file "$dir/stub.crt" >/dev/null 2>&1
  cacerts=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts
  if [ -f "$cacerts" ]; then
    keytool -importkeystore -srckeystore "$cacerts" -srcstorepass changeit -destkeystore "$dir/trust.p12" \
      -deststoretype PKCS12 -deststorepass "$pass" -noprompt >/dev/null 2>&1 || true
  fi
  keytool -importcert -noprompt -alias game-server-stand-in -file "$dir/stub.crt" -keystore "$dir/trust.p12" \
    -storetype PKCS12 -storepass "$pass" >/dev/null 2>&1
fi

nohup java -cp "$dir/classes" StubServer \
  "$dir/key.p12" "$pass" 443 80 </dev/null >"$dir/server.log" 2>&1 &
echo $! >"$dir/server.pid"
for i in $(seq 100); do
  if ping; then echo "stub server started (pid $(cat "$dir/server.pid"), log $dir/server.log)"; exit 0; fi
  kill -0 "$(cat "$dir/server.pid")" 2>/dev/null || break
  sleep 0.2
done
echo "stub server did not start; see $dir/server.log" >&2
cat "$dir/server.log" >&2
exit 1
