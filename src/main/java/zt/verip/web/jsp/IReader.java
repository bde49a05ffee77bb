/*
 * Defines how a single parameter, a parameter array and the query string are read and decoded
 * using a given character encoding.
 */
package zt.verip.web.jsp;

import javax.servlet.http.HttpServletRequest;

/**
 * 编码器
 */
public interface IReader {

	public String read(String name,HttpServletRequest request,String encode);
	
	public String[] readArray(String name,HttpServletRequest request,String encode);
	
	public String readQ(HttpServletRequest request,String encode);
}
