/*
 * Immutable holder for one menu of the default UI: its id, an order number and the JSP that
 * provides it, all set once in the constructor.
 */
package zt.verip.web.core.defaultappui;

/**
 * 默认界面中由JSP提供的一个菜单
 */
public class DefaultUIJspMenu {
	private String id;
	private int order;
	private String jsp;

	public DefaultUIJspMenu(String id, int order, String jsp) {
		this.id = id;
		this.order = order;
		this.jsp = jsp;
	}

	public String getId() {
		return id;
	}

	public int getOrder() {
		return order;
	}

	public String getJsp() {
		return jsp;
	}
}
