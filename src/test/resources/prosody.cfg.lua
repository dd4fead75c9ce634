-- The XMPP server of the push platform (com.valvalio.openplatform) on this machine, for the tests
-- and the start command: Debian's prosody in the foreground, c2s on 127.0.0.1:5222 only, the
-- domain push.example with in-band registration and its pubsub service, state kept in memory.
-- The platform's stand-in (OpenPlatformServer) is the admin that makes the nodes and publishes.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "ping"; }
modules_disabled = { "s2s"; }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "memory"
certificates = "/etc/prosody/certs"
admins = { "platform@push.example" }
log = { info = "*console" }

VirtualHost "push.example"

Component "pubsub.push.example" "pubsub"
