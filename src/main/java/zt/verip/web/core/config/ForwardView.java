/*
 * Setup of one named forward: its target uri, a redirect flag, a display name and a ForwardType
 * that defaults to PURE_URI. One factory builds it from a Forward annotation, the other from just
 * a name and type for forwards Action generates.
 */
package zt.verip.web.core.config;

import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;

/**
 * 
 * 功能描述：用于连接Action与JSP代码的View的配置
 */
public class ForwardView {
	// ---------------------------名称与连接相关
	private String name;

	private String uri;

	/**
	 * 当前Forward的逻辑名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Forward跳转的目标URI
	 * 
	 * @return
	 */
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	// ---------------------------------------------------------
	private boolean redirect = false;

	private String showName;

	public ForwardView() {
	}

	public ForwardView(String name, String uri, boolean redirect) {
		this.name = name;
		this.uri = uri;
		this.redirect = redirect;
	}

	public String getShowName() {
		return showName;
	}

	private ForwardType type = ForwardType.PURE_URI;

	public ForwardType getType() {
		return type;
	}

	public void setType(ForwardType type) {
		this.type = type;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	/**
	 * 是否重定向
	 * 
	 * @return
	 */
	public boolean isRedirect() {
		return redirect;
	}

	public boolean getRedirect() {
		return this.redirect;
	}

	public void setRedirect(boolean redirect) {
		this.redirect = redirect;
	}

	// ---------------------------------------------------------
	public static ForwardView fromConfig(Forward f) {
		ForwardView vw = new ForwardView();
		vw.setName(f.name());
		vw.setRedirect(f.redirect());
		String uri = f.uri();
		if (uri == null || "".equals(uri.trim())) {
			uri = f.name() + ".jsp";
		}
		if (!uri.endsWith(".jsp")) {
			uri = uri + ".jsp";
		}
		vw.setUri(uri);
		vw.setType(f.type());
		vw.setShowName(f.showName());
		return vw;
	}
	/**
	 * Always sets the uri to the name plus .jsp, no redirect, and the name as display name.
	 */
	public static ForwardView fromConfig(String name,ForwardType ft) {
		ForwardView vw = new ForwardView();
		vw.setName(name);
		vw.setRedirect(false);
		String uri = name+ ".jsp";
		vw.setUri(uri);
		vw.setType(ft);
		vw.setShowName(name);
		return vw;
	}
}
