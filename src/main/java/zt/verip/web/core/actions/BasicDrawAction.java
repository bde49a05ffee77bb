/*
 * Draws a basic shape for a request: reads size, line width, arc angles, point lists and a hex
 * colour from the request context, then passes them with the response stream to the ImageHelper
 * method chosen by parameter n.
 */
package zt.verip.web.core.actions;

import java.awt.Color;
import java.io.OutputStream;

import zt.verip.commons.image.ImageHelper;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/**
 * 用来绘制一些基本图形和控制按钮界面
 */
@OMSAction(module="core", name = "/veripuidraw", forwards = {},key="1")
public class BasicDrawAction{
	
	/**
	 * Method: draw
	 * Description: The Default View:  
	 */
	@OMSView(name="default")
	public String draw(VeripRequestContext ctx){
		try{
			OutputStream out = ctx.getResponse().getOutputStream();
			// Width and height default to 20 and are capped at 2000, so w=5000 becomes 2000.
			int w = Math.min(ctx.i("w", 20), 2000);
			int h = Math.min(ctx.i("h", 20), 2000);
			int lw = ctx.i("lw", 1);
			int aw = ctx.i("aw", 5);
			int start = ctx.i("start");
			int end = ctx.i("end",360);
			boolean closed = ctx.b("closed",true);
			String xs  =ctx.vg("xs") ;
			String ys = ctx.vg("ys");
			
			String color = ctx.g("c");
			if(color==null||"".equals(color)){
				color = "0x000000";
			}
			Color c = Color.black;
			try{
				// Parsed as base-16, so ff0000 gives red; a value that fails to parse, including
				// the 0x-prefixed default, leaves c black.
				c = new Color(Integer.parseInt(color, 16));
			}catch(Exception ex){}
			String name = ctx.vg("n");
			// Names match case-insensitively; an unmatched name draws nothing.
			if("roundrect".equalsIgnoreCase(name)||"rrect".equalsIgnoreCase(name)||"round".equalsIgnoreCase(name)){
				ImageHelper.createRoundRect(w, h, aw, lw, c, out);
			}else if("rect".equalsIgnoreCase(name)){
				ImageHelper.createRect(w, h, lw, c, out);
			}else if("circle".equalsIgnoreCase(name)){
				ImageHelper.createArc(w, h, lw, start, end, c, out);
			}else if("any".equalsIgnoreCase(name)){
				ImageHelper.createAny(xs, ys, closed, lw, c, out);
			}else if("fillany".equalsIgnoreCase(name)){
				ImageHelper.createFillAny(xs, ys, lw, c, out);
			}
		}catch(Exception ex){}
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}
}
