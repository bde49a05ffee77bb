/*
 * Base for an application frame whose look is configured by frameapp-config-<frameId>.xml and
 * whose pages are served by OMSView methods. Construction registers the frame with FrameFactory,
 * then loads and parses the file, swallowing any failure so the defaults remain. Each view method
 * puts the stylesheet, and most also the frame, into the request and returns a forward name bound
 * to a JSP. index, left and console first run the inner login check, and left also computes
 * per-node menu permissions. Subclasses supply the index forward and index data, and save writes
 * the current settings back to the same file.
 */
package zt.verip.web.core.face;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.NodeCollection;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSView;

/**
 * 
 * 系统界面配置,包括banner,前页等等内容的配置
 * 
 * 
 */
public abstract class AbstractFrame extends XMLNode {
	private static final long serialVersionUID = -2571179581855858329L;

	protected String frameId;

	private String logo;

	private String style;

	private String name;

	private String index;

	private String appname;

	public AbstractFrame(String frameId) {
		this.frameId = frameId;
		//寄存frame
		FrameFactory.registeFrame(this);
		try {
			String configPath = Sys.get("app.path")
					+ "/WEB-INF/configs/frameapp-config-" + frameId + ".xml";
			node = XML.transformXmlToDom(configPath).getDocumentElement();
			this.parse();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * 获取frame对应的主index页面
	 * @return
	 */
	public abstract String getIndexForward();
	/**
	 *  设置index页面所需的数据
	 * @param request
	 */
	public abstract void setIndexEntity(HttpServletRequest request);
	// /////////////////////////////////////////////////////////////
	// WEB 视图方法,进行配置
	// /////////////////////////////////////////////////////////
	private int topheight = 50;

	/**
	 * These initial layout sizes match the fallbacks parse uses when the attributes are absent.
	 */
	private int leftwidth = 180;

	private int footerheight = 25;

	private String banner;
	
	private int facetype;

	/**
	 * Falls back to the built-in framestyle.css when no style attribute is set, so frame_style is
	 * never null or empty.
	 */
	private String style() {
		String s = this.getStyle();
		if (s == null || "".equals(s))
			return "verip_private/oms/core/framestyle.css";
		return s;
	}

	@OMSView(csrf = false, forwards = { @Forward(name = "index", uri = "/WEB-INF/views/public/frames/index.jsp", type = ForwardType.PURE_URI) })
	public String index(HttpServletRequest request,VeripRequestContext ctx) {
		//内侧验证
		ctx.checkLoginForwardInner();
		
		request.setAttribute("frame_style", style());
		// Subclass data is placed in the request before the forward is chosen; a null or empty
		// forward falls back to index, which is mapped to index.jsp.
		this.setIndexEntity(request);
		String name = getIndexForward();
		if(name == null || "".equals(name)) {
			name = "index";
		}
		return name;
	}

	@OMSView(csrf = false, forwards = { @Forward(name = "left", uri = "/WEB-INF/views/public/frames/left.jsp", type = ForwardType.PURE_URI) })
	public String left(HttpServletRequest request,VeripRequestContext ctx) {
		//内侧验证
		ctx.checkLoginForwardInner();
		
		request.setAttribute("frame", this);
		request.setAttribute("frame_style", style());
		// nav_menus and the permission walk both start from the same user menu tree of this frame.
		request.setAttribute("nav_menus", NavMenuLoader.getInstance(frameId)
				.getUser());
		computeRoles(request, NavMenuLoader.getInstance(frameId).getUser());
		return "left";
	}

	/**
	 * Sets application_role_<id> on the request for this node and, recursively, for every subnode.
	 * The value is 1 when the node has neither vroles nor froles. Otherwise it is 1 only if vroles
	 * is unset or Sys.hasRole accepts it, and froles is unset or rejected. For example, vroles
	 * admin and froles guest give 1 for a user with admin only, and 0 once guest is also held.
	 */
	private void computeRoles(HttpServletRequest request, NavMenuNode nmn) {
		String key = "application_role_" + nmn.getId();
		if ((nmn.getVroles() == null || "".equals(nmn.getVroles()))
				&& (nmn.getFroles() == null || "".equals(nmn.getFroles()))) {
			//没有设置角色的权限类型为访问类型
			request.setAttribute(key, 1);
		} else {
			String vrole = nmn.getVroles();
			String frole = nmn.getFroles();
			boolean allow = true;
			if (vrole != null && !"".equals(vrole)) {
				allow = Sys.hasRole(request, vrole);
			}
			boolean forbid = false;
			if (frole != null && !"".equals(frole)) {
				forbid = Sys.hasRole(request, frole);
			}
			request.setAttribute(key, allow && !forbid ? 1
					: 0);
		}
		NodeCollection<NavMenuNode> subs = nmn.getSubnodes();
		for (NavMenuNode n : subs) {
			computeRoles(request, n);
		}
	}

	/**
	 * Registered as the default view; it also exposes facetype to the console page.
	 */
	@OMSView(csrf = false, forwards = { @Forward(name = "console", uri = "/WEB-INF/views/public/frames/console.jsp", type = ForwardType.PURE_URI) }, name = "default")
	public String console(HttpServletRequest request,VeripRequestContext ctx) {
		//内侧验证
		ctx.checkLoginForwardInner();
		
		request.setAttribute("frame", this);
		request.setAttribute("frame_style", style());
		request.setAttribute("facetype", this.facetype);
		return "console";
	}

	@OMSView(csrf = false, forwards = { @Forward(name = "top", uri = "/WEB-INF/views/public/frames/top.jsp", type = ForwardType.PURE_URI) })
	public String top(HttpServletRequest request) {
		request.setAttribute("frame", this);
		request.setAttribute("frame_style", style());
		return "top";
	}

	@OMSView(csrf = false, forwards = { @Forward(name = "footer", uri = "/WEB-INF/views/public/frames/footer.jsp", type = ForwardType.PURE_URI) })
	public String footer(HttpServletRequest request) {
		request.setAttribute("frame", this);
		request.setAttribute("frame_style", style());
		return "footer";
	}

	@OMSView(csrf = false, forwards = { @Forward(name = "mt", uri = "/WEB-INF/views/public/frames/mt.jsp", type = ForwardType.PURE_URI) })
	public String mt(HttpServletRequest request) {
		request.setAttribute("frame", this);
		request.setAttribute("frame_style", style());
		return "mt";
	}

	@OMSView(csrf = false, forwards = { @Forward(name = "ml", uri = "/WEB-INF/views/public/frames/ml.jsp", type = ForwardType.PURE_URI) })
	public String ml(HttpServletRequest request) {
		request.setAttribute("frame", this);
		request.setAttribute("frame_style", style());
		return "ml";

	}

	// ////////////////////////////////////////////
	// 配置
	// ///////////////////////////////////////////
	public String getFrameId() {
		return frameId;
	}

	@Override
	protected void parse() {
		// Missing attributes leave the string fields null and reset the sizes to 50, 180 and 25;
		// facetype falls back to 0.
		if (node == null)
			return;
		logo = this.getAttribute("logo");
		banner = this.getAttribute("banner");
		name = this.getAttribute("name");
		style = this.getAttribute("style");
		index = this.getAttribute("index");
		appname = this.getAttribute("appname");
		topheight = this.getIntAttr("topheight", 50);
		leftwidth = this.getIntAttr("leftwidth", 180);
		footerheight = this.getIntAttr("footerheight", 25);
		facetype = this.getIntAttr("facetype", 0);
	}

	/**
	 * Emits only attributes on an empty frame element; no child nodes are written.
	 */
	public String getXMLString(String tab) {
		StringBuffer sb = new StringBuffer();
		sb.append(tab + "<frame");
		prop("frameid", frameId, sb);
		prop("name", name, sb);
		prop("logo", logo, sb);
		prop("banner", banner, sb);
		prop("facetype",facetype,sb);
		prop("style", style, sb);
		prop("index", index, sb);
		prop("appname", appname, sb);
		prop("topheight", topheight, sb);
		prop("leftwidth", leftwidth, sb);
		prop("footerheight", footerheight, sb);
		sb.append(">");
		sb.append(tab + "</frame>" + "\r\n");
		return sb.toString();
	}

	/**
	 * Overwrites the same file the constructor reads, prefixed with a utf-8 XML declaration; write
	 * failures are silently ignored.
	 */
	public void save() {
		try {
			String path = Sys.get("app.path")
					+ "/WEB-INF/configs/frameapp-config-" + frameId + ".xml";
			String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "\r\n";
			s += this.getXMLString("");
			IO.saveString(path, s, "utf-8");
		} catch (Exception ex) {

		}
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFrameId(String frameId) {
		this.frameId = frameId;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * Returns the configured index or, when it is unset, the relative query ?omsv=index.
	 */
	public String getFactIndex() {
		if (index == null || "".equals(index))
			return "?omsv=" + "index";
		return index;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public int getTopheight() {
		return topheight;
	}

	public void setTopheight(int topheight) {
		this.topheight = topheight;
	}

	public int getLeftwidth() {
		return leftwidth;
	}

	public void setLeftwidth(int leftwidth) {
		this.leftwidth = leftwidth;
	}

	public int getFooterheight() {
		return footerheight;
	}

	public void setFooterheight(int footerheight) {
		this.footerheight = footerheight;
	}

	public int getFacetype() {
		return facetype;
	}

	public void setFacetype(int facetype) {
		this.facetype = facetype;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}
}
