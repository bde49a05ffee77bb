/*
 * Callback contract that receives a mapped object together with its source row, the mapping rule
 * and the request.
 */
package zt.verip.web.core.excel;

import javax.servlet.http.HttpServletRequest;

public interface MappingProcessor {

	public void process(Object o,ExcelRow row,MappingRule rule,HttpServletRequest request) throws Exception;
}
