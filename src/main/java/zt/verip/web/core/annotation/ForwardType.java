/*
 * Four kinds of forward target, used by Forward.type and DAOView.ftype.
 */
package zt.verip.web.core.annotation;

public enum ForwardType {

	PURE_URI, FRONT_JSP, ADMIN_JSP, RAW_JSP;

}
