/*
 * Renders page links as HTML after display settings are applied through setters.
 */
package zt.verip.web.ui;

public interface Pager {
	public String getPageHTML(long pagesize, long page, long total, String  link);
	public void setShowPage(int showPage);
	public void setOffset(int offset);
	public void setLinkStyle(String linkStyle);
}
