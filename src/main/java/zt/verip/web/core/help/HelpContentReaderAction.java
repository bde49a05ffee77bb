package zt.verip.web.core.help;

import java.io.File;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.helper.Downloader;

/**<p>
 * 帮助内容读取Action
 * </p>
 * <p>
 * 读取帮助内容及相关
 * <font color="red">
 * 该Action的读取操作不做CSRF校验
 * </font>
 * </p>
 * 
 */
@OMSAction(
    key="core",
    module="core",
	name="/veriphelp",
	forwards={@Forward(name = "veriphelphtmlshow",type=ForwardType.ADMIN_JSP,uri="veriphelphtmlshow.jsp"),
			@Forward(name = "veriphelphtmlsearch",type=ForwardType.ADMIN_JSP,uri="veriphelphtmlsearch.jsp")})
public class HelpContentReaderAction {

	/**
	 * OMS默认视图
	 * veriphelp.oms
	 * @param ctx OMS上下文
	 * @return 视图
	 */
	@OMSView(name="default")
	public String veriphelp(VeripRequestContext ctx){
		// The default view lists modules for the search page; a failure while collecting them is
		// dropped and the page still shows.
		ctx.setParamsToRequest("");
		try{
			ctx.add("modules", HelpNodeManager.getInstance().getModules());
		}catch(Throwable tx){
			
		}
		return "veriphelphtmlsearch";
	}
	
		
	/**
	 * 搜索帮助
	 * veriphelp.oms?omsv=searchhelp&m=${m}&q=${q}
	 * @param ctx OMS上下文
	 * @return 响应结构 1,插件XML(成功) 2,空(无)
	 */
	@OMSView(csrf=false,csrftoken=false)
	public String searchhelp(VeripRequestContext ctx){
		// Starts as 404; any result found is appended to d and sets the code to 200, and an error
		// turns it into 500.
		int c=404;
		String d="";
		try{
			String m=ctx.vg("m");
			String q=ctx.vg("q");
			boolean searchuri=ctx.b("searchuri", false);
			DataList<HelpNode> hns=HelpNodeManager.getInstance().search(q, m,searchuri);
			for(HelpNode h:hns){
				// Each matching node adds its own help element, so an empty result gives an empty
				// body.
				d+=h.toXML();
				c=200;
			}
		}catch(Throwable tx){
			c=500;
			d=tx.getMessage();
		}
		return ctx.xmld(c, d);
	}
	
	/**
	 * 读取帮助内容
	 * veriphelp.oms?omsv=readhelp&m=${m}&id=${id}
	 * @param ctx OMS上下文
	 * @return 响应结构 1,插件XML(成功) 2,空(无)
	 */
	@OMSView(csrf=false,csrftoken=false)
	public String readhelp(VeripRequestContext ctx){
		// 404 means no help for this id and module; 200 is set only after the content is read.
		int c=404;
		String d="";
		try{
			String m=ctx.vg("m");
			String id=ctx.vg("id");
			HelpNode hn=HelpNodeManager.getInstance().findHelp(id, m);
			if(hn!=null){
				d=hn.read();
				c=200;
			}
		}catch(Throwable tx){
			c=500;
			// On failure the exception message is sent as the body, which may be null.
			d=tx.getMessage();
		}
		return ctx.xmld(c, d);
	}

	
	/**
	 * 以HTML页面显示帮助内容
	 * veriphelp.oms?omsv=readhtml&m=${m}&id=${id}
	 * @param ctx OMS上下文
	 * @return 视图
	 */
	@OMSView(csrf=false)
	public String readhtml(VeripRequestContext ctx){
		// Parameters are copied to the request so the JSP can read m and id again.
		ctx.setParamsToRequest("");
		int c=404;
		String d="";
		try{
			String m=ctx.vg("m");
			String id=ctx.vg("id");
			HelpNode hn=HelpNodeManager.getInstance().findHelp(id, m);
			if(hn!=null){
				d=hn.read();
				c=200;
			}
		}catch(Throwable tx){
			c=500;
			d=tx.getMessage();
		}
		ctx.add("code",c);
		ctx.add("content",d);
		return "veriphelphtmlshow";
	}
	
	/**
	 * 取得资源
	 * veriphelp.oms?omsv=getres&m=${m}&id=${id}&resid=${resid}
	 * @param ctx OMS上下文
	 * @return 文件资源
	 */
	@OMSView(csrf=false,csrftoken=false)
	public String getres(VeripRequestContext ctx){
		try{
			String m=ctx.vg("m");
			String id=ctx.vg("id");
			String resid=ctx.vg("resid");
			HelpNode hn=HelpNodeManager.getInstance().findHelp(id, m);
			if(hn!=null){
				File file=hn.getResPath(resid);
				// Nothing is written when the node or file is missing, and the status stays at its
				// default.
				if(file!=null && file.exists()){
					Downloader.download(file, ctx.getRequest(), ctx.getResponse());
				}
			}
		}catch(Throwable tx){
			ctx.getResponse().setStatus(404);
		}
		// This view name tells the framework the response was already streamed and no page should
		// be forwarded.
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}
}
