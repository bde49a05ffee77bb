/*
 * Adds nothing to HttpServletRequestWrapper, so every call goes to the wrapped request unless a
 * subclass overrides it.
 */
package zt.verip.web.core.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * OMS请求包装,已包装的请求不会再次包装
 */
public class OMSServletWrapper extends HttpServletRequestWrapper {

	public OMSServletWrapper(HttpServletRequest request) {
		super(request);
	}
}
