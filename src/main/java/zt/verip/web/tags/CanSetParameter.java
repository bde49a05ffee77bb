/*
 * Contract for anything that accepts a named parameter value through addParam.
 */
package zt.verip.web.tags;

/**
 * 可设置参数接口
 * 
 */
public interface CanSetParameter {
	
	public void addParam(String name, Object value);
}
