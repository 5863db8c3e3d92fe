#!/usr/bin/env bash
# Starts Debian's prosody on loopback for the groupchat tests (config .ci/prosody.cfg.lua, data in a temp
# folder) unless it already runs, and makes the test accounts.
set -euo pipefail
cd "$(dirname "$0")"
if ! [ -x /usr/bin/prosody ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
fi
export PROSODY_DATA="${PROSODY_DATA:-${TMPDIR:-/tmp}/jbuddy-prosody}" PROSODY_PORT="${PROSODY_PORT:-25222}"
export PROSODY_MODULES="$PWD/prosody-modules"
mkdir -p "$PROSODY_DATA"
if ! (exec 3<>"/dev/tcp/127.0.0.1/$PROSODY_PORT") 2>/dev/null; then
  nohup prosody --config "$PWD/prosody.cfg.lua" -F >"$PROSODY_DATA/prosody.out" 2>&1 &
  for i in $(seq 50); do (exec 3<>"/dev/tcp/127.0.0.1/$PROSODY_PORT") 2>/dev/null && break; sleep 0.2; done
fi
for u in alice bob carol dave; do prosodyctl --config "$PWD/prosody.cfg.lua" register $u localhost ${u}pw; done
