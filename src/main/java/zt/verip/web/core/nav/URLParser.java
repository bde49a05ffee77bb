/*
 * Turns URL annotations on scanned classes into menu nodes and registers each one with OmsContext.
 * The URLs container and a single URL annotation are read in separate try blocks, so a failure in
 * one still lets the other run.
 */
package zt.verip.web.core.nav;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.URL;
import zt.verip.web.core.annotation.URLs;

@Parser
public class URLParser extends AbstractParser
{

	@Override
	public String getId() 
	{
		return "zt_verip_url_parser";
	}

	@Override
	public int getParserOrder() 
	{
		return 1500;
	}

	@Override
	public void parse(Class<?> c) {
		try {
			URLs urls = c.getAnnotation(URLs.class);
			if (urls != null) {
				for (URL u : urls.value()) {
					URLNode url = ins(u);
					OmsContext.getContext().addURL(url);
				}
			}
		} catch (Exception ex) {

		}

		try {
			URL u = c.getAnnotation(URL.class);
			if (u != null) {
				URLNode url = ins(u);
				OmsContext.getContext().addURL(url);
			}
		} catch (Exception ex) {

		}
	}

	private URLNode ins(URL u) {
		// A custom impl class is built through its no-argument constructor and gets none of the
		// annotation's values. If that fails, the node falls back to XMLURLNode.
		if (u.impl() != null && u.impl() != URLNode.class) {
			try {
				return (URLNode) u.impl().newInstance();
			} catch (Exception e) {
			}
		}
		return new XMLURLNode(u);
	}

}
