/*
 * Test action mapped as /itapp in module app, with one method per view, covering the ways a view
 * can answer. These are a forward name resolved through the action's or the view's forwards, an
 * attribute for an xml view, and a returned object rendered by dtype xml, xmldata or json. The
 * rest are a null result and an undeclared forward name.
 */
package zt.verip.testapp;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/** An application's action, shipped in WEB-INF/classes, as the start scan finds it. */
@OMSAction(module = "app", name = "/itapp", forwards = { @Forward(name = "show", uri = "/WEB-INF/views/public/tip.jsp", type = ForwardType.PURE_URI) })
public class ItemAction {

	// Plain value object with only getters, returned by the item views as the data to render.
	public static class Item {
		private String name;
		private int count;

		public Item(String name, int count) {
			this.name = name;
			this.count = count;
		}

		public String getName() {
			return name;
		}

		public int getCount() {
			return count;
		}
	}

	@OMSView(name = "default")
	public String show(VeripRequestContext ctx) {
		ctx.add("message", "hello " + ctx.g("who"));
		return "show";
	}

	@OMSView(name = "code", xml = true)
	public void code(HttpServletRequest request) {
		request.setAttribute("xml", "<c><code>200</code></c>");
	}

	@OMSView(name = "item", dtype = "xml")
	public Item item(VeripRequestContext ctx) {
		return new Item(ctx.g("n"), 3);
	}

	@OMSView(name = "itemdata", dtype = "xmldata")
	public Item itemdata(VeripRequestContext ctx) {
		// A name containing '<' and, in items, one containing a quote, so the rendered output has
		// to carry markup and quote characters.
		return new Item("a<b", 4);
	}

	@OMSView(name = "items", dtype = "json")
	public List<Item> items(VeripRequestContext ctx) {
		List<Item> l = new ArrayList<>();
		l.add(new Item("x\"y", 1));
		l.add(new Item("z", 2));
		return l;
	}

	@OMSView(name = "nothing")
	public String nothing() {
		return null;
	}

	/** the view's own forward named "show" wins over the action's */
	@OMSView(name = "own", forwards = { @Forward(name = "show", uri = "/WEB-INF/views/public/nullpage.jsp", type = ForwardType.PURE_URI) })
	public String own() {
		return "show";
	}

	@OMSView(name = "unknown")
	public String unknown() {
		// Names a forward declared neither on this view nor on the action.
		return "nosuchforward";
	}

	/** "read" is one of the views the CSRF check leaves out; it shows the session's token. */
	@OMSView(name = "read")
	public String read(HttpServletRequest request) {
		request.setAttribute("message", "token: " + request.getAttribute("__csrftoken__") + ";");
		return "show";
	}

	// The only view in this action with csrf = true, so CSRFProcessor checks requests to it.
	@OMSView(name = "post", csrf = true)
	public String post(VeripRequestContext ctx) {
		ctx.add("message", "posted");
		return "show";
	}
}
