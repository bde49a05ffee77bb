/*
 * Describes one importable field read from a property element: its name and display attributes,
 * plus the need flag, which defaults to 0 when the attribute is absent. Only the Node constructor
 * parses; the no-arg constructor leaves every field for the setters.
 */
package zt.verip.web.core.excel.advimport;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public class ImportProperty extends XMLNode {
	private static final long serialVersionUID = 6846654792848847012L;

	private String name;

	private String display;

	/**
	 * 0代表非必须，1代表必须
	 */
	private int need;

	public ImportProperty() {
		super();
	}

	public ImportProperty(Node n) {
		super(n);
		parse();
	}

	@Override
	protected void parse() {
		if (node == null)
			return;
		name = this.getAttribute("name");
		display = this.getAttribute("display");
		need = this.getIntAttr("need", 0);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNeed() {
		return need;
	}

	public void setNeed(int need) {
		this.need = need;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

}
