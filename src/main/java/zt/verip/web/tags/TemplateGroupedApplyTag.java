package zt.verip.web.tags;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.web.core.Sys;

/**
 * JSP tag that includes a template page for the current request, passing attributes and added
 * parameters through request attributes; every attribute is reset in doEndTag so a pooled instance
 * starts clean on reuse.
 */
public class TemplateGroupedApplyTag extends BodyTagSupport {

	private static final long serialVersionUID = -2889164863345574604L;

	

	private String name;

	private String dir;

	private String def;

	private String type = "fixed";

	private String data = null;
	
	private String dataId = null;
	
	
	private String dataKey = null;
	
	private String dataName = null;
	
	private String dataValue = null;
	
	private String dataClick = null;
	
	private String dataDBClick = null;
	
	private String dataStyle = null;
	private String dataClass = null;
	
	private String dataTitle = null;
	
	private String dataWidth = null;
	private String dataHeight = null;
	private String dataSize = null;
	
	
	private String dataAction = null;
	
	private String dataUrl = null;
	private String dataMethod = null;
	private String dataTouch = null;
	private String dataTouchStart = null;
	private String dataTouchEnd = null;
	
	private String dataDragable = null;
	
	private String dataDrag = null;
	
	private String dataType = null;
	
	
	
	
	
	/**
	 * Clears all data attributes after each use; called from doEndTag together with the reset of
	 * name, dir, def and type.
	 */
	private void resetDatas(){
		try{
		
			 data = null;
			
			 dataId = null;
			
			
			 dataKey = null;
			
			 dataName = null;
			
			 dataValue = null;
			
			 dataClick = null;
			
			 dataDBClick = null;
			
			 dataStyle = null;
			 dataClass = null;
			
			 dataTitle = null;
			
			 dataWidth = null;
			 dataHeight = null;
			 dataSize = null;
			
			
			 dataAction = null;
			
			 dataUrl = null;
			 dataMethod = null;
			 dataTouch = null;
			 dataTouchStart = null;
			 dataTouchEnd = null;
			
			 dataDragable = null;
			
			 dataDrag = null;
			
			 dataType = null;
			
		
		
		}catch(Throwable tx){}
		
	}
	
	/**
	 * Formats a data attribute against the page context; returns it unchanged on failure.
	 */
	String fdata(String d){
		if(d==null || "".equals(d))return d;
		try{
			return PageFormat.format(this.pageContext, d);
		}catch(Throwable tx){}
		return d;
	}
	
	/**
	 * Runs every data attribute through fdata once per tag use, just before the include, so the
	 * included template sees the formatted values.
	 */
	private void initDatas(){
		data = fdata(data);
		
		dataId = fdata(dataId);
	
		
		dataKey = fdata(dataKey);
		
		dataName = fdata(dataName);
		
		dataValue = fdata(dataValue);
		
		dataClick = fdata(dataClick);
		
		dataDBClick = fdata(dataDBClick);
		
		dataStyle = fdata(dataStyle);
		
		dataClass = fdata(dataClass);
		
		dataTitle = fdata(dataTitle);
		
		dataWidth = fdata(dataWidth);
		
		dataHeight = fdata(dataHeight);
		
		dataSize = fdata(dataSize);
		
		
		dataAction = fdata(dataAction);
	
		dataUrl = fdata(dataUrl);
		
		dataMethod = fdata(dataMethod);
		
		dataTouch = fdata(dataTouch);
		
		dataTouchStart = fdata(dataTouchStart);
		
		dataTouchEnd = fdata(dataTouchEnd);
		
		
		
		dataDragable = fdata(dataDragable);
		
		dataDrag = fdata(dataDrag);
		
		dataType = fdata(dataType);
	
	}
	 
	
	
	private HashMap<String,Object> params = new HashMap<String,Object>();

	
	/**
	 * Adds a value that the included template can read through the "_VUI_TDATAS_" request
	 * attribute; the map is cleared at the end of every doEndTag.
	 */
	public void addParam(String n, Object value){
		this.params.put(n, value);
	
	
	}
	
	

	/**
	 * @return the dir
	 */
	public String getDir() {
		return dir;
	}

	/**
	 * @param dir
	 *            the dir to set
	 */
	public void setDir(String dir) {
		this.dir = dir;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Formats v against the page context and then replaces each "{$bean.X.path$}" with a property
	 * of attribute X, or "{$bean.X$}" with attribute X itself. A missing attribute gives def, or
	 * "" when def is null; a failed property lookup gives "". Example: with attribute "u" holding
	 * name "ann", "a{$bean.u.name$}b" becomes "aannb".
	 */
	private String format(String v) {
		if (v == null)
			return null;
		String ret = PageFormat.format(this.pageContext, v);

		int i = -1;
		int j = -1;
		String st = "{$bean.";
		String ed = "$}";
		i = ret.indexOf(st);
		while (i >= 0) {
			j = ret.indexOf(ed, i);
			// An opening marker with no closing "$}" after it is left in the text and ends the
			// loop.
			if (j <= 0)
				break;
			String bw = ret.substring(i + st.length(), j);
			String[] sp = bw.split("\\.", 2);
			String vv = "";
			if (sp != null && sp.length == 2 && sp[0] != null && sp[1] != null) {
				Object o = this.pageContext.findAttribute(sp[0]);
				if (o == null) {
					vv = "";
					if (def != null) {
						vv = def;
					}
				} else {
					try {
						vv = BeanHelper.getLinkProperty(o, sp[1]).toString();
					} catch (Exception e) {
						vv = "";
					}
				}
			} else {
				Object o = this.pageContext.findAttribute(bw);
				if (o != null)
					vv = "" + o;
				else if (def != null)
					vv = def;
			}
			// This occurrence is replaced and scanning resumes after the inserted value, so later
			// occurrences are expanded in turn while a value's own "{$bean." text is kept as is.
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i = ret.indexOf(st, i + vv.length());
		}

		return ret;
	}

	/**
	 * The body is discarded; output comes only from the included template.
	 */
	public int doAfterBody() throws JspException {
		try {
			try {
				bodyContent.clearBody();
			} catch (Throwable tx) {
			}
			return SKIP_BODY;
		} catch (Throwable tx) {
			throw tx;
		}
	}

	public int doEndTag() throws JspException {
		// def is formatted first because format uses it as the fallback for both dir and name.
		if (def != null) {
			def = format(def);
		}
		if (dir != null) {
			dir = format(dir);
		}
		String fn = format(name);

		this.initDatas();
		
		
		
		String path = null;
		Object prevDatas = this.pageContext.getRequest().getAttribute("_VUI_TDATAS_");
		Object prevTag = this.pageContext.getRequest().getAttribute("_VUI_TDATAS_TAG_");
		try {
			// Exposes the parameters and the tag itself to the included page; these attributes
			// stay on the request after the include unless an enclosing tag's values are restored.
			this.pageContext.getRequest().setAttribute("_VUI_TDATAS_", params);
			this.pageContext.getRequest().setAttribute("_VUI_TDATAS_TAG_", this);
			// "fixed" resolves name under /WEB-INF/views/templates/ in the configured template
			// directory, or "standard/" when that setting is blank. Example: setting "blue", dir
			// "form", name "edit" gives /WEB-INF/views/templates/blue/form/edit.jsp.
			if ("fixed".equals(type)) {
				if (name != null) {
					String tface = Sys
							.getSetting("verip_vui_template_dir");
					if (tface != null && !"".equals(tface.trim()))
						tface = tface + "/";
					else
						tface = "standard/";

					if (!tface.endsWith("/"))
						tface = tface + "/";

					if (dir != null && !dir.endsWith("/"))
						dir = dir + "/";

					if (dir != null)
						fn = dir + fn;
					// fn is the formatted name here, and ".jsp" is always appended.
					path = "/WEB-INF/views/templates/" + tface + fn + ".jsp";

					include(this.pageContext.getRequest(),
							this.pageContext.getResponse(), path,
							this.pageContext.getOut(), true);
				}

			} else if ("absolute".equals(type) || "abs".equals(type)) {
				if (name != null) {
					// In absolute mode a missing dir falls back to the "_VUI_TEMPLATE_CTX_DIR_"
					// request attribute, which is used only when it is a String.
					if (dir == null || "".equals(dir)) {
						Object o = this.pageContext.getRequest().getAttribute(
								"_VUI_TEMPLATE_CTX_DIR_");
						if (o != null && o instanceof String) {
							dir = o.toString();

							if (!"".equals(dir)) {
								if (dir.charAt(dir.length() - 1) == '/'){
									fn = "" + dir + fn;
								}
								else
									fn = dir + "/" + fn;
							}

						}
					} else {
						if (dir.charAt(dir.length() - 1) == '/')
							fn = "" + dir + fn;
						else
							fn = dir + "/" + fn;
					}
					// Example: dir "/pages", name "list" gives "/pages/list.jsp"; a name already
					// ending in ".jsp" is not extended.
					if (!fn.endsWith(".jsp")) {
						fn = fn + ".jsp";
					}
					path = fn;
					include(this.pageContext.getRequest(),
							this.pageContext.getResponse(), path,
							this.pageContext.getOut(), true);
				}
			}

		} catch (Throwable tx) {
			// Any failure, including an unknown type, a missing template or an error inside it, is
			// written into the page as a red error span instead of being thrown.
			try {
				this.pageContext
						.getOut()
						.print(
								"<span class=\"vuitemplateerror\" style=\"color:#f00\">[TEMPLATE-ERROR] ["
										+ ((path != null) ? path : "")
										+ "] [" + name + "] ["
										+ tx.getMessage() + "]</span>");
			} catch (IOException e) {
			}
		}
		if (prevDatas != null)
			this.pageContext.getRequest().setAttribute("_VUI_TDATAS_", prevDatas);
		if (prevTag != null)
			this.pageContext.getRequest().setAttribute("_VUI_TDATAS_TAG_", prevTag);
		// Resets state so the next use of a pooled tag instance does not inherit these attributes.
		this.name = null;
		this.dir = null;
		this.def = null;
		this.type = "fixed";
		this.resetDatas();
		try{
			this.params.clear();
		}catch(Throwable tx){}

		return super.doEndTag();
	}

	public int doStartTag() throws JspException {

		return super.doStartTag();
	}

	/**
	 * Flushes the writer before dispatching, unless it is a BodyContent buffer, so that earlier
	 * page output appears before the included output.
	 */
	private static void include(ServletRequest request,
			ServletResponse response, String path, JspWriter out, boolean flush)
			throws IOException, ServletException {
		if (flush && !(out instanceof BodyContent))
			out.flush();

		RequestDispatcher rd = request.getRequestDispatcher(path);
		rd.include(request, new ServletResponseWrapperForWebPartInclude(
				response, out));
	}

	/**
	 * @return the def
	 */
	public String getDef() {
		return def;
	}

	/**
	 * @param def
	 *            the def to set
	 */
	public void setDef(String def) {
		this.def = def;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @return the dataId
	 */
	public String getDataId() {
		return dataId;
	}

	/**
	 * @param dataId the dataId to set
	 */
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	/**
	 * @return the dataKey
	 */
	public String getDataKey() {
		return dataKey;
	}

	/**
	 * @param dataKey the dataKey to set
	 */
	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	/**
	 * @return the dataName
	 */
	public String getDataName() {
		return dataName;
	}

	/**
	 * @param dataName the dataName to set
	 */
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	/**
	 * @return the dataValue
	 */
	public String getDataValue() {
		return dataValue;
	}

	/**
	 * @param dataValue the dataValue to set
	 */
	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}

	/**
	 * @return the dataClick
	 */
	public String getDataClick() {
		return dataClick;
	}

	/**
	 * @param dataClick the dataClick to set
	 */
	public void setDataClick(String dataClick) {
		this.dataClick = dataClick;
	}

	/**
	 * @return the dataDBClick
	 */
	public String getDataDBClick() {
		return dataDBClick;
	}

	/**
	 * @param dataDBClick the dataDBClick to set
	 */
	public void setDataDBClick(String dataDBClick) {
		this.dataDBClick = dataDBClick;
	}

	/**
	 * @return the dataStyle
	 */
	public String getDataStyle() {
		return dataStyle;
	}

	/**
	 * @param dataStyle the dataStyle to set
	 */
	public void setDataStyle(String dataStyle) {
		this.dataStyle = dataStyle;
	}

	/**
	 * @return the dataClass
	 */
	public String getDataClass() {
		return dataClass;
	}

	/**
	 * @param dataClass the dataClass to set
	 */
	public void setDataClass(String dataClass) {
		this.dataClass = dataClass;
	}

	/**
	 * @return the dataTitle
	 */
	public String getDataTitle() {
		return dataTitle;
	}

	/**
	 * @param dataTitle the dataTitle to set
	 */
	public void setDataTitle(String dataTitle) {
		this.dataTitle = dataTitle;
	}

	/**
	 * @return the dataWidth
	 */
	public String getDataWidth() {
		return dataWidth;
	}

	/**
	 * @param dataWidth the dataWidth to set
	 */
	public void setDataWidth(String dataWidth) {
		this.dataWidth = dataWidth;
	}

	/**
	 * @return the dataHeight
	 */
	public String getDataHeight() {
		return dataHeight;
	}

	/**
	 * @param dataHeight the dataHeight to set
	 */
	public void setDataHeight(String dataHeight) {
		this.dataHeight = dataHeight;
	}

	/**
	 * @return the dataSize
	 */
	public String getDataSize() {
		return dataSize;
	}

	/**
	 * @param dataSize the dataSize to set
	 */
	public void setDataSize(String dataSize) {
		this.dataSize = dataSize;
	}

	/**
	 * @return the dataAction
	 */
	public String getDataAction() {
		return dataAction;
	}

	/**
	 * @param dataAction the dataAction to set
	 */
	public void setDataAction(String dataAction) {
		this.dataAction = dataAction;
	}

	/**
	 * @return the dataUrl
	 */
	public String getDataUrl() {
		return dataUrl;
	}

	/**
	 * @param dataUrl the dataUrl to set
	 */
	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	/**
	 * @return the dataMethod
	 */
	public String getDataMethod() {
		return dataMethod;
	}

	/**
	 * @param dataMethod the dataMethod to set
	 */
	public void setDataMethod(String dataMethod) {
		this.dataMethod = dataMethod;
	}

	/**
	 * @return the dataTouch
	 */
	public String getDataTouch() {
		return dataTouch;
	}

	/**
	 * @param dataTouch the dataTouch to set
	 */
	public void setDataTouch(String dataTouch) {
		this.dataTouch = dataTouch;
	}

	/**
	 * @return the dataTouchStart
	 */
	public String getDataTouchStart() {
		return dataTouchStart;
	}

	/**
	 * @param dataTouchStart the dataTouchStart to set
	 */
	public void setDataTouchStart(String dataTouchStart) {
		this.dataTouchStart = dataTouchStart;
	}

	/**
	 * @return the dataTouchEnd
	 */
	public String getDataTouchEnd() {
		return dataTouchEnd;
	}

	/**
	 * @param dataTouchEnd the dataTouchEnd to set
	 */
	public void setDataTouchEnd(String dataTouchEnd) {
		this.dataTouchEnd = dataTouchEnd;
	}

	/**
	 * @return the dataDragable
	 */
	public String getDataDragable() {
		return dataDragable;
	}

	/**
	 * @param dataDragable the dataDragable to set
	 */
	public void setDataDragable(String dataDragable) {
		this.dataDragable = dataDragable;
	}

	/**
	 * @return the dataDrag
	 */
	public String getDataDrag() {
		return dataDrag;
	}

	/**
	 * @param dataDrag the dataDrag to set
	 */
	public void setDataDrag(String dataDrag) {
		this.dataDrag = dataDrag;
	}

	/**
	 * @return the dataType
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	

}
