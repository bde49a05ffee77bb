/*
 * Unchecked exception whose message carries the name of the view to forward to.
 */
package zt.verip.web.core.servlet;

/**
 * 转向指定view的异常,消息即为要转向的view名称
 */
public class ForwardViewException extends RuntimeException {

	private static final long serialVersionUID = 2935846103577826641L;

	public ForwardViewException(String view) {
		super(view);
	}
}
