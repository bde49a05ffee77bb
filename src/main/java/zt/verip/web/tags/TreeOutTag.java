/*
 * Renders a bean tree or list by repeating the tag body as an HTML template for each node, depth
 * first. The root comes from a chosen scope; for each node the {$data.…$} and then {$msg.…$}
 * placeholders are filled before the rendered children replace {$childnodes$}. A counter shared
 * across the recursion numbers nodes in visit order, and each node also gets its depth and a
 * dotted position path.
 */
package zt.verip.web.tags;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.jsp.RequestUtil;

public class TreeOutTag extends BodyTagSupport {

	private static final long serialVersionUID = -6270396253222652366L;
	private String tree = null;

	private String child = null;

	/**
	 * "request", "req" and "session", in any case, each pick one source in get; any other value,
	 * the default included, goes through findAttribute.
	 */
	private String scope = "page";

	private String nodehtml = null;

	Object treeObject = null;

	private static final String PREFIX_LAY = "LAYER_PREFIX";
	private static final String PREFIX_LAYID = "LAYER_ID";
	private static final String PREFIX_LAYADD = "LAYER_ADD";

	private static final String PREFIX_ORDERID = "ORDER_ID";
	private static final String PREFIX_LAY_LIST = "LAYER_LIST";

	private Object getObject() {
		Object o = null;
		tree = PageFormat.format(this.pageContext, tree);
		
		// Only the first dot splits, so "menu.items.list" reads attribute "menu" and passes
		// "items.list" to BeanHelper.getExtObject.
		String vp[] = tree.split("\\.", 2);
		
		if (vp != null && vp.length == 2) {
		o = this.get(vp[0]);
		o =  BeanHelper.getExtObject(vp[1],o);

		}else if(vp!=null && vp.length == 1){
			o =  this.get(tree);	
		}		 
		return o;
	}

	private Object get(String name) {
		Object o = null;
		if ("request".equalsIgnoreCase(this.scope)) {
			o = this.pageContext.getRequest().getAttribute(name);

		} else if ("req".equalsIgnoreCase(this.scope)) {
			o = RequestUtil.read(name, this.pageContext.getRequest());

		} else if ("session".equalsIgnoreCase(this.scope)) {
			o = this.pageContext.getSession().getAttribute(name);

		} else
			o = pageContext.findAttribute(name);
		return o;
	}

	public String getHTML(String name) {
		return (String) pageContext.getAttribute(name);
	}
	
	/**
	 * Reset to 0 in doEndTag and raised at the start of format, so the first node gets ORDER_ID 1
	 * and a parent precedes its children.
	 */
	private int order = 0;
	
	private String formatbean(String v, Object o,int layer,String laylist) {
		if (v == null)
			return null;
		String ret = v;
		
		int i = -1;
		int j = -1;
		String st = "{$data.";
		String ed = "$}";
		i = ret.indexOf(st);
		while (i >= 0) {
			j = ret.indexOf(ed, i);
			if (j <= 0)
				break;
			String bw = ret.substring(i + st.length(), j);

			String vv = "";
			if (bw != null) {
				// Special names match by prefix in this order, so a property name starting with
				// one is never read from the bean. LAYER_PREFIX takes "a,b" and writes a layer
				// times, then b: at layer 2 "LAYER_PREFIX-,>" gives "-->"; without a comma the
				// value is empty.
				if (bw.startsWith(PREFIX_LAY)) {// 层缩进
					String sw = bw.substring(PREFIX_LAY.length());
					try {

						String lp[] = sw.split(",", 2);
						String text = "";
						for (int d = 0; d < layer; d++) {
							text = text + lp[0];
						}
						text = text + lp[1];
						vv = text;
					} catch (Exception ex) {
						vv = "";
					}
				} else if(bw.startsWith(PREFIX_LAYID)){
					
						try {
							vv = layer + "";
						} catch (Exception ex) {
							vv = "";
						}
					
				} else if(bw.startsWith(PREFIX_LAYADD)){
					
					try {
						
						String sw = bw.substring(PREFIX_LAYADD.length()); 
						// Numeric sum: layer 2 with LAYER_ADD3 gives "5"; if parsing throws, the
						// value is empty.
						vv = layer + ZT.parseLong(sw) + "";
					} catch (Exception ex) {
						vv = "";
					}
				
			} else if(bw.startsWith(PREFIX_ORDERID)){
					
					try {
						 
						vv =  this.order + "";
					} catch (Exception ex) {
						vv = "";
					}
				
			} else if(bw.startsWith(PREFIX_LAY_LIST)){
				
				try {
					
					vv =  laylist;
				} catch (Exception ex) {
					vv = "";
				}
			
				
			} else if (o == null)
					vv = "";
				else {
					try {
						// Other names read the node's property path, HTML-escaped; a null node or
						// failing read gives an empty string.
						vv = escapeHtml(BeanHelper.getLinkProperty(o, bw).toString());
					} catch (Exception e) {
						vv = "";
					}
				}
			}

			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
		
			i = ret.indexOf(st, i + vv.length());
		}
		return this.formatmsg(ret,o);
	}

	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private String formatmsg(String v, Object o) {
		if (v == null)
			return null;
		String ret = v;

		int i = -1;
		int j = -1;
		String st = "{$msg.";
		String ed = "$}";
		i = ret.indexOf(st);
		while (i >= 0) {
			j = ret.indexOf(ed, i);
			if (j <= 0)
				break;
			String bw = ret.substring(i + st.length(), j);

			String vv = "";
			if (bw != null) {
				if (o == null)
					vv = "";
				else {
					try {
						vv = BeanHelper.getLinkProperty(o, bw).toString();
					} catch (Exception e) {
						vv = "";
					}
				}
			}

			// The unescaped property value goes to MsgFormat with the current request; after each
			// replacement the scan restarts from the beginning.
			ret = StringHelper.$replace(ret, st + bw + ed, MsgFormat.format((HttpServletRequest)this.pageContext.getRequest(), vv));
			i = ret.indexOf(st);
		}

		return ret;
	}
	
	public int doAfterBody() throws JspException {

		return SKIP_BODY;
	}

	String format(Object node, String html, int layer,String laylist) throws Exception {
		order ++;
		
		String s = html;
		s = this.formatbean(html, node,layer,laylist);
		
		Object l = null;
		String cs = "";
		try {
			l = BeanHelper.getProperty(node, this.child);
		} catch (Exception e) {

		}

		if (l == null) {

			// Without a readable child property, the child attribute is filled as a template from
			// this node and the result names a scoped attribute holding the children.
			l = this.pageContext.findAttribute(this.formatbean(this.child,
					node,0,laylist));

		}
		if (l != null) {
			Collection c = null;
			if (l instanceof Collection) {
				c = (Collection) l;
			} else if (l instanceof Map) {
				c = ((Map) l).values();
			}
			if (c != null) {
				int k = 1;
				for (Object cn : c) {
					// Each child is one layer deeper and appends its 1-based index, so the second
					// child of "1.3" gets "1.3.2".
					cs = cs + format(cn, html, layer+1,laylist+"."+k);
					k++;
				}
			}
		}
		// Children are inserted last, so their markup is not filled again with this node's data.
		s = StringHelper.$replace(s, "{$childnodes$}", cs);
		return s;
	}

	

	public String getTree() {
		return tree;
	}

	public void setTree(String tree) {
		this.tree = tree;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int doEndTag() throws JspException {
		
		try {
			
		
			nodehtml = this.bodyContent.getString();
			
			this.bodyContent.clearBody();
			

			
			this.treeObject = getObject();

			Object l = this.treeObject;

			Collection c = null;
			String cs = "";
			int k = 1;

			order = 0;
			
			// Any other root object renders alone with path "1"; each element of a Collection or
			// of a Map's values becomes a layer-0 root with path "1", "2" and so on.
			if (!((l instanceof Collection) || (l instanceof Map))) {
				cs = format(this.treeObject, nodehtml, 0,""+k);

			} else {
				if (l instanceof Collection) {
					c = (Collection) l;
				} else {
					c = ((Map) l).values();
				}
					

				if (c != null) {
					for (Object cn : c) {
						cs = cs + format(cn, nodehtml, 0,""+k);
						k++;
					}
				}
			}
			this.pageContext.getOut().print(cs);
		
		} catch (Exception e) {

			e.printStackTrace();
		
		}

		return super.doEndTag();
	}

}
