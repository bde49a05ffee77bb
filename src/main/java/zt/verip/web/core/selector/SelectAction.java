/*
 * Answers selector requests. list and show return selector descriptors as XML, select fills
 * request attributes for the dataselector view, and selectdatas and readdatas return a descriptor
 * followed by item XML. Each looks up selectors in SelectorFactory by the id parameter and
 * swallows exceptions, so an unknown id yields an empty 200 response.
 */
package zt.verip.web.core.selector;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/**
 * 可以获取所有选择器供数据选择器调用，每个选择器根据要求返回其数据。
 * <br/>通过注解进行配置。
 *
 */
@OMSAction(
		module="core",
		name="/selector",
		forwards={
				@Forward(name="dataselector",uri="/WEB-INF/views/public/dataselector.jsp",type=ForwardType.PURE_URI)
		},key="1")
public class SelectAction{

	@OMSView
	public String list(VeripRequestContext ctx){
		String s="";
		try{
			DataList<ISelector> iss = SelectorFactory.getInstance().getList();
			for(ISelector st: iss){
				s+=st.getXML();
			}
		}catch(Exception ex){
			
		}
		return ctx.xmld(200, s);
	}

	@OMSView
	public String show(VeripRequestContext ctx){
		String s="";
		try{
			String id=ctx.vg("id");
			ISelector iss = SelectorFactory.getInstance().get(id);
			s+=iss.getXML();
		}catch(Exception ex){}
		return ctx.xmld(200, s);
	}

	@OMSView(csrf=false)
	public String select(VeripRequestContext ctx){
		//从请求对象中获取所有参数，并将其放入Request参数中
		ctx.setParamsToRequest("");
		try{
			//获取参数
			String qs=ctx.getRequest().getQueryString();
			// Exposes the raw query string and msel as request attributes for the dataselector
			// view.
			ctx.add("allqd", qs);
			int msel=ctx.i("msel");
			ctx.add("msel", msel);
			String id=ctx.vg("id");
			//获取选择器信息
			ISelector st = SelectorFactory.getInstance().get(id);
			ctx.add("selector", st);
			//获取选择器数据（初始数据或检索所得数据）
			ctx.add("datas", st.getReader().read(ctx));
		}catch(Exception ex){
		}
		return "dataselector";
	}

	@OMSView(csrf=false)
	public String selectdatas(VeripRequestContext ctx){
		String d="";
		try{
			String id=ctx.vg("id");
			ISelector st = SelectorFactory.getInstance().get(id);
			d+=st.getXML();
			d+=st.getReader().read(ctx).getXML();
		}catch(Exception ex){}
		return ctx.xmld(200, d);
	}
	@OMSView(csrf=false)
	public String readdatas(VeripRequestContext ctx){
		//从请求对象中获取所有参数，并将其放入Request参数中
		ctx.setParamsToRequest("");
		String d="";
		try{
			//获取选择器信息
			String id=ctx.vg("id");
			ISelector st = SelectorFactory.getInstance().get(id);
			d+=st.getXML();
			//获取所有选中的所有Key
			OptionReader or=st.getReader();
			// Keys come comma-separated, and each is resolved on its own by getOneData.
			String[] keys=ctx.vg("keys").split(",");
			for(String key:keys){
				// A key with no match gives null, whose getXML throws here, so only that key is
				// skipped and the remaining keys still load.
				try{
					SelectItem si=or.getOneData(ctx,key);
					d+=si.getXML();
				}catch(Exception ex){
				}
			}
		}catch(Exception ex){
		}
		return ctx.xmld(200, d);
	}
}
