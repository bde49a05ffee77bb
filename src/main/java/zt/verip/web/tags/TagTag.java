/*
 * Delegates a JSP body tag's lifecycle to an ITag handler looked up by name from TagFactory,
 * sharing a parameter map that nested tags fill through addParam. doStartTag clears the map and
 * fetches the handler, then doAfterBody and doEndTag forward to it with the page context and this
 * tag. The typed getters let the handler read parameters, and an Exception in any step falls back
 * to the default BodyTagSupport result.
 */
package zt.verip.web.tags;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import zt.verip.commons.ZT;
import zt.verip.web.tags.verip.ITag;
import zt.verip.web.tags.verip.TagFactory;

public class TagTag extends BodyTagSupport implements CanSetParameter  {

	private static final long serialVersionUID = -3170938822070070715L;

	private String name = null;
	
	private ITag tag = null;
	
	Map<String,Object> params = new HashMap<String,Object>();
	
	@Override
	public int doEndTag() throws JspException {
		try{
			int v = this.tag.doEndTag(this.pageContext,params,this);
			return v;
		}catch(Exception e){
			
		}catch(Throwable e){
			throw e;
		}
		return super.doEndTag();
	}
	
	/**
	 * The value is converted to text before parsing, so an absent name is passed to the parser as
	 * the text "null".
	 */
	public int getInt(String name){
		return ZT.parseInt(params.get(name)+"");
	}
	public int getInt(String name,int def){
		return ZT.parseInt(params.get(name)+"",def);
	}
	public long getLong(String name){
		return ZT.parseLong(params.get(name)+"");
	}
	public long getLong(String name,long def){
		return ZT.parseLong(params.get(name)+"",def);
	}
	public double getDouble(String name){
		return ZT.parseDouble(params.get(name)+"");
	}
	public double getDouble(String name,double def){
		return ZT.parseDouble(params.get(name)+"",def);
	}
	/**
	 * Here absence is tested with containsKey, so a stored null gives "null" while a missing key
	 * gives "" or def.
	 */
	public String getString(String name){
		return (params.containsKey(name)?(String)(params.get(name)+""):"");
	}
	public String getString(String name,String def){
		return (params.containsKey(name)?(String)(params.get(name)+""):def);
	}
	/**
	 * Returns null when the key is missing or the stored value cannot be cast to c.
	 */
	public <T> T getParam(String name,Class<T> c){
		try{
			if(!params.containsKey(name))
				return null;
			else
				return c.cast(params.get(name));
		}catch(Exception ex){
			return null;
		}
	}

	@Override
	public int doAfterBody() throws JspException {
		int v = SKIP_BODY;
		try{
			v = this.tag.doAfterTag(this.pageContext, params, this);
			// The evaluated body reaches the enclosing output only when the handler asks for it;
			// otherwise it is dropped.
			if(this.tag.isWritePrevious()){
				this.bodyContent.writeOut(this.getPreviousOut());
			}
			return v;
		}catch(Exception e){
			
		}catch(Throwable e){
			throw e;
		}
		return super.doAfterBody();
	}

	@Override
	public int doStartTag() throws JspException {
		// Cleared at the start rather than the end, so parameters added by nested tags stay
		// readable in doAfterBody and doEndTag.
		this.params.clear();
		try{
			this.tag = TagFactory.getInstance().getTag(this.name);
			return this.tag.doStartTag(this.pageContext,params,this);
		}catch(Exception e){
			
		}catch(Throwable e){
			throw e;
		}
		return super.doStartTag();
	}

	@Override
	public void addParam(String key, Object value) {
		this.params.put(key, value);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
