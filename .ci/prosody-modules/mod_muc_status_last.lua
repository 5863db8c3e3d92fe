-- Smack 2.2.1 keeps only the last <status/> of a MUC presence and looks for 201 (room created)
-- on the creator's own presence, where prosody puts 110 last: move 201 to the end.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	local created;
	x:maptags(function(tag)
		if tag.name == "status" and tag.attr.code == "201" then created = tag; return nil; end
		return tag;
	end);
	if created then x:add_direct_child(created); end
end, 100);
