/*
 * Builds an HTML strip of paging links, each href being link with a page number appended: first,
 * previous, a window of about showPage numbered pages around the current one, next and last.
 * Labels come from Sys.msg keys, and the outer span takes linkStyle as its class.
 */
package zt.verip.web.ui;

import zt.verip.web.core.Sys;

public class CommonPager implements Pager {

	private int showPage = 10;

	public int getShowPage() {
		return showPage;
	}

	public void setShowPage(int showPage) {
		this.showPage = showPage;
	}

	public CommonPager() {
		showPage = 10;
	}

	@Override
	public String getPageHTML(long pagesize, long page, long total, String link) {
		String pageString = "";
		try {

			// Ceiling division: total 25 with pagesize 10 gives 3; a zero pagesize throws, and the
			// empty catch returns whatever was built so far.
			long totalPage = 1;
			if (total % pagesize == 0) {
				totalPage = total / pagesize;
			} else {
				totalPage = total / pagesize + 1;
			}
			if (totalPage > 0)
				pageString = "<span class=\"" + this.linkStyle + "\"><span><a href=\"" + link
						+ "1\" class=\"firstp\">" + Sys.msg("pager.firstpage") + "</a></span>";
			if (page > 1) {
				pageString += " <span><a href=\"" + link + "" + (page - 1)
						+ "\" class=\"prep\">" + Sys.msg("pager.prepage") + "</a></span> ";
			}
			long startPage = 1;
			long endPage = 1;

			// Loop index i is zero-based and shown as i+1. With showPage 10, page 7 and 20 pages,
			// i runs 2 to 11, showing pages 3 to 12; on page 1 the start clamps to 0 and pages 1
			// to 6 are shown.
			long scale = this.showPage / 2;

			startPage = page - scale;
			endPage = page + scale;
			if (startPage < 0) {
				startPage = 0;
			}
			if (endPage > totalPage) {
				endPage = totalPage;
			}

			for (long i = startPage; i < endPage && i <= totalPage; i++) {
				pageString += " ";
				if (i + 1 == page) {
					pageString += "<span><a href=\""
							+ link
							+ ""
							+ (i + 1)
							+ "\" class=\"curp\"><font style=\"color:#ff0000\">"
							+ (i + 1) + "</font></a></span>";
				} else {
					pageString += "<span><a href=\"" + link + "" + (i + 1)
							+ "\" class=\"comp\">" + (i + 1)
							+ "</a></span>";
				}
				pageString += " ";
			}
			if (page < totalPage) {
				pageString += " <span><a href=\"" + link + "" + (page + 1)
						+ "\" class=\"nextp\">" + Sys.msg("pager.nextpage") + "</a></span> ";
			}
			if (totalPage > 0)
				pageString += "<span><a href=\"" + link + "" + totalPage
						+ "\" class=\"lastp\">" + Sys.msg("pager.lastpage") + "</a></span></span>";
		} catch (Exception ex) {
		}
		return pageString;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return this.offset;
	}

	private int offset = 1;
	String linkStyle = "commonp";

	public void setLinkStyle(String css) {
		// Null or empty input falls back to the default class.
		if (css == null || "".equals(css)) {
			css = "commonp";
		}
		linkStyle = css;
	}
}
