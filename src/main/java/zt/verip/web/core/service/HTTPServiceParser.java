/*
 * Registers HTTP service endpoints: parse inspects one class and, if it carries
 * @HTTPServiceEndPoint, adds an HTTPServiceEndPointNode built from the annotation and the class to
 * the shared HTTPServiceFactory.
 */
package zt.verip.web.core.service;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

/**
 * HTTP服务注解解析器<br>
 * 把标记了@HTTPServiceEndPoint的类及其@HTTPService方法登记到{@link HTTPServiceFactory}
 */
@Parser
public class HTTPServiceParser extends AbstractParser {

	public String getId() {
		return "verip___http_service____s_parser";
	}

	public int getParserOrder() {
		return 0;
	}

	public void parse(Class<?> c) {
		try {
			HTTPServiceEndPoint ep = c.getAnnotation(HTTPServiceEndPoint.class);
			if (ep != null) {
				HTTPServiceFactory.getInstance().addEndPoint(new HTTPServiceEndPointNode(ep, c));
			}
		} catch (Throwable tx) {
			// Errors are printed, not thrown, so parse does not fail to its caller.
			tx.printStackTrace();
		}
	}
}
