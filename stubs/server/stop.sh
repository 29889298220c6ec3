#!/usr/bin/env bash
# Stops the game server stand-in started by start.sh (by its pid; else asks it to exit).
dir=$(cd "$(dirname "$0")/../.." && pwd)/target/stub-server
if [ -f "$dir/server.pid" ] && kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; then
  kill "$(cat "$dir/server.pid")"
else
  (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'POST /_stub/shutdown HTTP/1.0\r\nHost: stub\r\nContent-Length: 0\r\n\r\n' >&3 && cat <&3 >/dev/null) 2>/dev/null
fi
rm -f "$dir/server.pid"
echo "stub server stopped"
