/*
 * Admin views for developer notes tied to a page, identified by the request's cur_action and
 * cur_view values and kept in devcooperate.xml as DevCooperateData rows. Every view first checks
 * the verip.devcooperate.enable system setting and answers 404 unless it is "true". All views
 * share one lazily opened table in DT. Each view is synchronized on the action instance, so on
 * that instance a change and the file save that follows it do not interleave with another view.
 */
package zt.verip.web.core.dev;

import java.util.Date;
import java.util.List;

import zt.verip.commons.core.DataList;
import zt.verip.commons.xmldatabase.XMLDataTable;
import zt.verip.commons.xmldatabase.XMLDatabase;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(module = "core", name = "/veripcooperate", forwards = 
	{
	@Forward(name = "devcooperate", uri = "devcooperate.jsp", type = ForwardType.ADMIN_JSP) 
	}, key="1")
public class DevCooperateAction
{
	// Opened on first use by getDT and reused afterwards.
	XMLDataTable<DevCooperateData> DT = null;
	// Not synchronized itself; it relies on being called only from the synchronized views.
	XMLDataTable<DevCooperateData> getDT(VeripRequestContext ctx)
	{
		if (DT == null)
		{
			DT = XMLDatabase.getInstance().initTable(ctx.getFile("devcooperate.xml").getPath(), DevCooperateData.class);
			DT.setCharset("utf-8");
		}
		return DT;
	}
	
	// Counts the notes for the current action and view, or all notes when cur_action is empty;
	// with an action but no view nothing matches, and errors give 0 in a 200 reply.
	@OMSView()
	public synchronized String readcount(VeripRequestContext ctx)
	{
		int d = 0;
		try
		{
			ctx.setParamsToRequest("");
			if (!"true".equalsIgnoreCase(ctx.getSys("verip.devcooperate.enable"))) return ctx.xmld(404, "DevCooperate Not Enabled!");
			String action = ctx.vg("cur_action");
			String view = ctx.vg("cur_view");
			XMLDataTable<DevCooperateData> dt = getDT(ctx);
			List<DevCooperateData> datas = dt.getList();
			if (action != null && !"".equals(action))
			{
				for(DevCooperateData dx: datas)
				{
					if (dx.isActionOmsv(action, view)) d++;
				}
			}else{
				d = datas.size();
			}
		}catch(Throwable tx){}
		return ctx.xmld(200, d);
	}

	// Uses the same filter as readcount, but puts the matching notes into the request as list and
	// forwards to devcooperate.jsp; an error before that leaves list unset.
	@OMSView(name = "default")
	public synchronized String devcooperate(VeripRequestContext ctx)
	{
		try
		{
			ctx.setParamsToRequest("");
			if (!"true".equalsIgnoreCase(ctx.getSys("verip.devcooperate.enable"))) return ctx.xmld(404, "DevCooperate Not Enabled!");
			String action = ctx.vg("cur_action");
			String view = ctx.vg("cur_view");
			XMLDataTable<DevCooperateData> dt = getDT(ctx);
			List<DevCooperateData> datas = dt.getList();
			DataList<DevCooperateData> list = new DataList<DevCooperateData>();
			if (action != null && !"".equals(action))
			{
				for(DevCooperateData d : datas)
				{
					if (d.isActionOmsv(action, view))
					{
						list.add(d);
					}
				}
			}else{
				list.addAll(datas);
			}
			ctx.add("list", list);
		}catch(Throwable tx){}
		return "devcooperate";
	}
	
	// Returns one note as XML by its id parameter; a missing note yields an empty 200 reply.
	@OMSView()
	public synchronized String read(VeripRequestContext ctx)
	{
		String d = "";
		try
		{
			if (!"true".equalsIgnoreCase(ctx.getSys("verip.devcooperate.enable"))) return ctx.xmld(404, "DevCooperate Not Enabled!");
			XMLDataTable<DevCooperateData> dt = getDT(ctx);
			d = ((DevCooperateData)dt.find(ctx.l("id"))).getXMLString();
		}catch(Throwable tx)
		{
		}
		return ctx.xmld(200, d);
	}
	
	// A nonzero id updates only the title, message, type and adder of the stored note. Otherwise a
	// new note is stamped with the current time, the page, an id from
	// ctx.next("verip_dev_cooperate") and the client IP. The table is written after either change,
	// and failures answer 500.
	@OMSView()
	public synchronized String save(VeripRequestContext ctx)
	{
		try
		{
			if (!"true".equalsIgnoreCase(ctx.getSys("verip.devcooperate.enable"))) return ctx.xmld(404, "DevCooperate Not Enabled!");
			XMLDataTable<DevCooperateData> dt = getDT(ctx);
			DevCooperateData d = ctx.mapx(DevCooperateData.class);
			DevCooperateData o = null;
			if (d.getId() != null && d.getId() != 0)
			{
				o = (DevCooperateData)dt.find(d.getId());
				ctx.copyFields(d, o, "title,message,type,adder");
				dt.updateData(o);
				dt.save();
			}else{
				d.setRegdate(new Date());
				d.setAction(ctx.vg("cur_action"));
				d.setOmsv(ctx.vg("cur_view"));
				d.setId(ctx.next("verip_dev_cooperate"));
				d.setIp(ctx.getIPAll());
				dt.addData(d);
				dt.save();
			}
		}catch(Throwable tx)
		{
			tx.printStackTrace();
			return ctx.xmld(500, "Save Failed!");
		}
		return ctx.xmld(200, "");
	}
	
	// Records a reply and its author on an existing note; a missing id is ignored and still
	// answers 200.
	@OMSView()
	public synchronized String saveres(VeripRequestContext ctx)
	{
		try
		{
			if (!"true".equalsIgnoreCase(ctx.getSys("verip.devcooperate.enable"))) return ctx.xmld(404, "DevCooperate Not Enabled!");
			XMLDataTable<DevCooperateData> dt = getDT(ctx);
			DevCooperateData d = (DevCooperateData)dt.find(ctx.l("id"));
			d.setResponse(ctx.vg("response"));
			d.setResuser(ctx.vg("resuser"));
			dt.updateData(d);
			dt.save();
		}catch(Throwable tx)
		{
		}
		return ctx.xmld(200, "");
	}
	
	// Removes the note with the given id and rewrites the file; errors are printed but still
	// answer 200.
	@OMSView()
	public synchronized String delete(VeripRequestContext ctx)
	{
		try
		{
			if (!"true".equalsIgnoreCase(ctx.getSys("verip.devcooperate.enable"))) return ctx.xmld(404, "DevCooperate Not Enabled!");
			XMLDataTable<DevCooperateData> dt = getDT(ctx);
			dt.removeData(Long.valueOf(ctx.l("id")));
			dt.save();
		}catch(Throwable tx)
		{
			tx.printStackTrace();
		}
		return ctx.xmld(200, "");
	}
}
