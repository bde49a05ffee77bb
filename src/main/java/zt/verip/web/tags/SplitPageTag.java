/*
 * Renders paging links for a list found by name, using a Pager implementation named by a
 * configuration key. doEndTag resolves var, optionally with a property path, from the chosen
 * scope. It wraps a plain Collection or Map into a DataList that forms a single page holding every
 * element. It then passes page size, page and total record count to getPageHTML and prints the
 * markup.
 */
package zt.verip.web.tags;

import java.util.Collection;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.core.DataList;
import zt.verip.commons.util.StringManager;
import zt.verip.web.ui.Pager;
import zt.verip.web.ui.PagerFactory;

public class SplitPageTag extends TagSupport {

	private static final long serialVersionUID = 0L;

	// ---分页内容的容器
	private String var = null;

	/**
	 * For "page" or any value that is not recognised, the lookup searches every scope through
	 * findAttribute; "request" and "session" search only that scope.
	 */
	private String scope = "page";

	// ---分页用的链接
	private String url = "";

	private int showPage = 10;

	private String linkStyle = "";


	public SplitPageTag() {
		super();
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public int doEndTag() throws JspException {
		DataList<?> list = null;
		try {
			var = PageFormat.format(this.pageContext, this.var);
			// With a limit of 2, "result.rows" looks up attribute "result" and then reads the path
			// "rows" from it through BeanHelper.
			String[] vp = var.split("\\.", 2);
			
			Object o = null;
			if ("page".equalsIgnoreCase(scope))
				o = pageContext.findAttribute(vp[0]);
			else if ("request".equalsIgnoreCase(scope))
				o = pageContext.getRequest().getAttribute(vp[0]);
			else if ("session".equalsIgnoreCase(scope))
				o = pageContext.getSession().getAttribute(vp[0]);
			else
				o = pageContext.findAttribute(vp[0]);
			
			if(vp.length==2)
				o = BeanHelper.getExtObject(vp[1],o);
			
			if (o != null && o instanceof DataList<?>)
				list = (DataList<?>) o;


			// A source that is not a DataList becomes one page: a collection of 7 items gives
			// total 7, page 1 and pageSize 7, and an absent source gives an empty list with total
			// 0.
			if (list == null) {
				list = new DataList();
				if (o != null) {
					if (o instanceof Collection)
						list.addAll((Collection) o);
					else if (o instanceof Map)
						list.addAll(((Map) o).values());
				}
			   list.setTotalRecord(list.size());
			   list.setPage(1);
			   list.setPageSize(list.size());
			}
			// The url is formatted with HTML escaping because it is placed inside link markup.
			String link = PageFormat.formatEscapeHTML(this.pageContext, url);
			if (linkStyle == null)
				linkStyle = "";
			if (list != null) {
				String s = getPageHTML(list.getPageSize(),
						list.getPage(), list.getTotalRecord(), link);
				this.pageContext.getOut().print(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only var and url are reset, so scope, linkStyle and showPage keep their values
			// across uses of the same instance.
			var = null;
			url = null;
		}
		return super.doEndTag();
	}


	/**
	 * The pager class comes from the key pages.default.pager and falls back to CommonPager when
	 * blank; a null pager or any failure yields "Generate Page Error." instead of an exception.
	 */
	private String getPageHTML(long pagesize, long page, long total, String link) {
		String pageString = "";
		try {
			String pgclz = StringManager.getInstance().getValue(
					"pages.default.pager");
			if(pgclz==null || "".equals(pgclz))
				pgclz = "zt.verip.web.ui.CommonPager";
			Pager p = PagerFactory.getInstance().getPager(
					pgclz);
			if (p != null) {
				p.setLinkStyle(linkStyle);
				return p.getPageHTML(pagesize, page, total, link);
			}
		} catch (Exception e) {
			
		}
		pageString = "Generate Page Error.";
		return pageString;
	}

	public String getLinkStyle() {
		return linkStyle;
	}

	public void setLinkStyle(String linkStyle) {
		this.linkStyle = linkStyle;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getShowPage() {
		return showPage;
	}

	public void setShowPage(int showPage) {
		this.showPage = showPage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
