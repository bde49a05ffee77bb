/*
 * Declares the second password pay and handles its save, delete and read events against a static
 * map keyed by user id and key. Save stores the encoded password, delete removes the entry, and
 * read copies the stored value onto the node. Each sets result_code: save always sets 200, while
 * delete and read set 200 or 404 depending on whether the key was found.
 */
package zt.verip.testapp.users;

import java.util.concurrent.ConcurrentHashMap;

import zt.verip.commons.annotation.Events;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventHandler;
import zt.verip.web.core.annotation.SecondPassword;
import zt.verip.web.core.security.SecondPasswordNode;

/** The application's second password "pay" and its store, fed by the verip_secondpassword_* events. */
@SecondPassword(name = "Payment", id = "pay", url = "/usersapp!pay.oms")
@Events(events = { SecondPasswordNode.SPASSWORD_SAVE_EVENT, SecondPasswordNode.SPASSWORD_DELETE_EVENT,
		SecondPasswordNode.SPASSWORD_READ_EVENT })
public class PayPasswords implements EventHandler {

	// The map is static, so every handler instance shares one map, and it lives only in memory.
	static final ConcurrentHashMap<String, String> store = new ConcurrentHashMap<>();

	public void processEvent(Event e) {
		SecondPasswordNode spn = (SecondPasswordNode) e.getData("obj");
		// User id u with key k gives u/k, so the same key kept for two users stays separate.
		String key = e.getStringData("spuid") + "/" + e.getStringData("spkey");
		if (SecondPasswordNode.SPASSWORD_SAVE_EVENT.equals(e.getEventType())) {
			// The user id is put in front of the password before encoding with the node's codec;
			// uid u1 and password s encode u1s.
			store.put(key, SecondPasswordNode.encodePassword(spn.getCodec(), e.getStringData("spuid") + e.getStringData("sppwd")));
			e.putData("result_code", 200);
		} else if (SecondPasswordNode.SPASSWORD_DELETE_EVENT.equals(e.getEventType())) {
			e.putData("result_code", store.remove(key) != null ? 200 : 404);
		} else {
			String p = store.get(key);
			if (p != null)
				spn.setPassword(p);
			e.putData("result_code", p != null ? 200 : 404);
		}
	}
}
