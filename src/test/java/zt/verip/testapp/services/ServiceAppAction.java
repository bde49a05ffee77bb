package zt.verip.testapp.services;

import java.util.HashSet;
import java.util.Set;

import zt.verip.commons.codec.Base64;
import zt.verip.commons.codec.MD5;
import zt.verip.sql.cache.CacheManager;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.access.OMSAccessPointFactory;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.cluster.VeripClusterManager;

/**
 * An application's use of the framework's logs, SQL caches, cluster events and access points,
 * and the remote side of the access point protocol (random, then a call checked with it).
 */
@OMSAction(module = "app", name = "/svcapp")
public class ServiceAppAction {
	/** the entity whose SQL cache the cluster clears */
	public static class Note {
	}

	/**
	 * Issued challenges, shared by all requests and locked on the set itself for every access.
	 */
	static final Set<String> rids = new HashSet<String>();

	@OMSView(csrf = false)
	public String log(VeripRequestContext ctx) {
		Sys.log("svcop", ctx.vg("msg"));
		Sys.logsys("svcsys", ctx.vg("msg"));
		return ctx.xmld(200, "");
	}

	@OMSView(csrf = false)
	public String fill(VeripRequestContext ctx) {
		// Fills the "default" cache for Note so that clear has something to remove.
		CacheManager.getInstance().cacheFor(Note.class.getName(), "default").put("n1", "one");
		return ctx.xmld(200, "");
	}

	@OMSView(csrf = false)
	public String clear(VeripRequestContext ctx) {
		VeripClusterManager.sendClearCache(false, Note.class);
		return ctx.xmld(200, "");
	}

	@OMSView(csrf = false)
	public String remote(VeripRequestContext ctx) {
		try {
			// Any failure in lookup or call is answered with 400, the exception's simple class
			// name and its message.
			return ctx.xmld(200, OMSAccessPointFactory.getInstance().find(ctx.vg("name")).accessResponseTextContent("hello", "who=" + ctx.vg("who")));
		} catch (Exception ex) {
			return ctx.xmld(400, ex.getClass().getSimpleName() + ":" + ex.getMessage());
		}
	}

	@OMSView(csrf = false)
	public String random(VeripRequestContext ctx) {
		String rid = Sys.genId();
		synchronized (rids) {
			rids.add(rid);
		}
		return ctx.xmld(200, rid);
	}

	/** the caller "peer" with password "secret"; the challenge is used once */
	@OMSView(csrf = false)
	public String hello(VeripRequestContext ctx) {
		String rid = ctx.vg("rid");
		boolean known;
		synchronized (rids) {
			// Removing both checks and consumes the challenge, so an unknown or already used rid
			// fails.
			known = rids.remove(rid);
		}
		// uid arrives Base64-encoded.
		String uid = new String(Base64.decode(ctx.vg("uid")));
		// The expected pwd is MD5 of (MD5 of uid plus the password) plus rid, compared ignoring
		// case.
		if (!known || !"peer".equals(uid) || !MD5.md5(MD5.md5("peer" + "secret") + rid).equalsIgnoreCase(ctx.vg("pwd")))
			return ctx.xmld(403, "");
		return ctx.xmld(200, "hello " + ctx.vg("who"));
	}
}
