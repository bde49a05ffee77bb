/*
 * Value-to-text formatter contract; the second overload also receives a format string that
 * implementations may ignore.
 */
package zt.verip.web.core;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface IStringFormat
{
    String format(Object o, ServletRequest servletRequest, ServletResponse servletResponse);
    String format(Object o, ServletRequest servletRequest, ServletResponse servletResponse, String format);
}
