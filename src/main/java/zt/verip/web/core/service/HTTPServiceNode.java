package zt.verip.web.core.service;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.core.DataEncodeContext;
import zt.verip.commons.util.XML;
import zt.verip.commons.webservice.WebServiceParameter;
import zt.verip.web.core.annotation.DataEncodeConfig;
import zt.verip.web.core.annotation.HTTPService;

/**
 * 服务接口：一个标记了@HTTPService的方法
 */
public class HTTPServiceNode implements Comparable<HTTPServiceNode> {

	private HTTPService config;
	private Method method;
	private String name;

	/**
	 * One entry per method parameter, in parameter order: a @WSParam whose order equals the
	 * parameter index names it, otherwise the reflected parameter name is used.
	 */
	private List<WebServiceParameter> in = new ArrayList<WebServiceParameter>();

	public HTTPServiceNode(HTTPService config, Method m) {
		this.config = config;
		this.method = m;
		this.name = nameOf(config, m);
		Class<?>[] ts = m.getParameterTypes();
		for (int i = 0; i < ts.length; i++) {
			// Reflected names are arg0, arg1 and so on unless the class was compiled with
			// -parameters. A matching @WSParam replaces them.
			String pn = m.getParameters()[i].getName();
			// If several @WSParam entries have the same order, the last one wins. Entries whose
			// order matches no parameter index are ignored.
			for (WSParam p : config.params()) {
				if (p.order() == i)
					pn = p.name();
			}
			in.add(new WebServiceParameter(pn, ts[i]));
		}
	}

	/**
	 * An empty annotation name falls back to the method name.
	 */
	static String nameOf(HTTPService s, Method m) {
		if (s.name() == null || "".equals(s.name()))
			return m.getName();
		return s.name();
	}

	public String getName() {
		return name;
	}

	public Object getDescription() {
		return config.description();
	}

	public HTTPService getConfig() {
		return config;
	}

	public Method getMethod() {
		return method;
	}

	public List<WebServiceParameter> getIn() {
		return in;
	}

	public String getCharset() {
		return config.charset();
	}

	public int getMaxlevel() {
		return config.maxlevel();
	}

	/**
	 * The method returns ready XML text, written after the XML declaration.
	 */
	public boolean isXml() {
		return config.xml();
	}

	/**
	 * dtype "json": the return value is encoded as JSON.
	 */
	public boolean isJson() {
		return "json".equals(config.dtype());
	}

	/**
	 * dtype "xml": the return value is encoded as XML.
	 */
	public boolean isXMLObj() {
		return "xml".equals(config.dtype());
	}

	/**
	 * Same choice order as View: the deconfig settings when using is on, then the dectx class if
	 * one was set, else a default context. Never returns null.
	 */
	public DataEncodeContext createXMLJSONDeCtx() {
		DataEncodeContext ctx = null;
		try {
			DataEncodeConfig dc = config.deconfig();
			if (dc.using()) {
				ctx = new DataEncodeContext();
				ctx.fieldbyget = dc.fieldbyget();
				ctx.noerror = dc.noerror();
				ctx.hastype = dc.hastype();
				ctx.printkeytree = dc.printkeytree();
				ctx.printliststat = dc.printliststat();
				ctx.datalistsufix = dc.datalistsufix();
				ctx.printclassname = dc.printclassname();
				ctx.printcomment = dc.printcomment();
				ctx.hasveripnode = dc.hasveripnode();
				ctx.appendroottag = dc.appendroottag();
				ctx.roottag = dc.roottag();
				for (String e : dc.excludes())
					ctx.addExclude(e);
				// Each of these arrays is read in pairs. For example, a length-3 array gives one
				// pair, and the third entry is ignored.
				for (int i = 0; i < dc.dateformats().length - 1; i += 2)
					ctx.addDate(dc.dateformats()[i], dc.dateformats()[i + 1]);
				for (int i = 0; i < dc.nametoprops().length - 1; i += 2)
					ctx.addName(dc.nametoprops()[i], dc.nametoprops()[i + 1]);
				for (int i = 0; i < dc.comments().length - 1; i += 2)
					ctx.addComment(dc.comments()[i], dc.comments()[i + 1]);
				for (int i = 0; i < dc.numberformats().length - 1; i += 2)
					ctx.addFormat(dc.numberformats()[i], dc.numberformats()[i + 1]);
				// valueformats and valueformatc are matched by index. When their lengths differ,
				// none of them is added.
				if (dc.valueformats().length == dc.valueformatc().length) {
					for (int i = 0; i < dc.valueformats().length; i++)
						ctx.addFormat(dc.valueformats()[i], dc.valueformatc()[i].getDeclaredConstructor().newInstance());
				}
			} else if (config.dectx() != DataEncodeContext.UnkownDataEncodeContext.class) {
				ctx = config.dectx().getDeclaredConstructor().newInstance();
			}
		} catch (Throwable tx) {
		}
		if (ctx == null)
			ctx = new DataEncodeContext();
		return ctx;
	}

	public String getXMLTextString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<service");
		XML.p(sb, "name", name);
		XML.p(sb, "display", config.display());
		XML.p(sb, "description", config.description());
		XML.p(sb, "method", method.getName());
		XML.p(sb, "xml", config.xml());
		XML.p(sb, "dtype", config.dtype());
		XML.p(sb, "charset", config.charset());
		sb.append(">\r\n");
		for (WebServiceParameter p : in) {
			sb.append("<param");
			XML.p(sb, "name", p.getName());
			// Adding "" turns a null type into the text "null" instead of passing null.
			XML.p(sb, "type", p.getStringtype() + "");
			sb.append("/>\r\n");
		}
		sb.append("</service>\r\n");
		return sb.toString();
	}

	public int compareTo(HTTPServiceNode o) {
		// Orders services by name. Names are never empty, because an empty annotation name falls
		// back to the method name.
		return name.compareTo(o.name);
	}
}
