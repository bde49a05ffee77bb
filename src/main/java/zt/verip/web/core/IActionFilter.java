/*
 * Action filter contract: filterTest decides whether the filter applies to a URI, and filter
 * returns a string for that URI.
 */
package zt.verip.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IActionFilter
{
    boolean filterTest(HttpServletRequest hsr, HttpServletResponse hsp, String uri);
    String filter(HttpServletRequest hsr, HttpServletResponse hsp, String uri);
}
