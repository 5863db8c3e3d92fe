-- Prosody for the groupchat tests: loopback only, plain authentication without TLS
-- (Smack 2.2.1 can log in), a muc component; data in $PROSODY_DATA, modules in $PROSODY_MODULES (see .ci/prosody.sh)
local data = ENV_PROSODY_DATA or "/tmp/jbuddy-prosody"
data_path = data
pidfile = data .. "/prosody.pid"
certificates = data
run_as_root = true -- CI runs as root; the server listens on loopback only
log = { info = data .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT or "25222") }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
admin_socket = data .. "/admin.sock"
plugin_paths = { ENV_PROSODY_MODULES }
modules_enabled = { "smack2_compat", "roster", "saslauth", "legacyauth", "disco", "register", "ping" }
modules_disabled = { "s2s", "tls", "offline" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "localhost"

Component "conference.localhost" "muc"
