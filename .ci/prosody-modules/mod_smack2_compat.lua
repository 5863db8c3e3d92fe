-- What Smack 2.2.1 needs of a server newer than it, in every stanza sent to a client:
-- 1. it keeps only the last <status/> of a MUC presence and looks for 201 (room created) on the
--    creator's own presence, where prosody puts 110 last: move 201 to the end;
-- 2. it reads an error by its legacy code (XEP-0086) alone: add the code of the condition.
local codes = {
	["bad-request"] = 400, ["conflict"] = 409, ["feature-not-implemented"] = 501, ["forbidden"] = 403,
	["gone"] = 302, ["internal-server-error"] = 500, ["item-not-found"] = 404, ["jid-malformed"] = 400,
	["not-acceptable"] = 406, ["not-allowed"] = 405, ["not-authorized"] = 401, ["payment-required"] = 402,
	["recipient-unavailable"] = 404, ["redirect"] = 302, ["registration-required"] = 407,
	["remote-server-not-found"] = 404, ["remote-server-timeout"] = 504, ["resource-constraint"] = 500,
	["service-unavailable"] = 503, ["subscription-required"] = 407, ["undefined-condition"] = 500,
	["unexpected-request"] = 400,
};

local filters = require "util.filters";

local function adapt(stanza)
	local x = stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if x then
		local created;
		x:maptags(function(tag)
			if tag.name == "status" and tag.attr.code == "201" then created = tag; return nil; end
			return tag;
		end);
		if created then x:add_direct_child(created); end
	end
	local error = stanza.attr.type == "error" and stanza:get_child("error");
	if error and not error.attr.code then
		local _, condition = stanza:get_error();
		error.attr.code = tostring(codes[condition] or 500);
	end
	return stanza;
end

local function filter_session(session)
	filters.add_filter(session, "stanzas/out", adapt);
end

function module.load() filters.add_filter_hook(filter_session); end
function module.unload() filters.remove_filter_hook(filter_session); end
