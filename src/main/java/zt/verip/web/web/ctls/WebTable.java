/*
 * Turns a data-grid web part's string parameters into objects for its JSP. Columns, column
 * settings, key fields and buttons are each parsed from semicolon-separated entries with
 * #-separated parts and stored as ctx attributes for the datagrid page.
 */
package zt.verip.web.web.ctls;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.annotation.WebPart;
import zt.verip.commons.annotation.WebPartParamMapping;
import zt.verip.commons.annotation.WebPartType;
import zt.verip.commons.core.DataList;
import zt.verip.commons.part.WebPartContext;

public class WebTable {
	@WebPart(name="oms.datagrid",type=WebPartType.JSP_PART,jsp="/WEB-INF/views/core/ctls/webpart/datagrid.jsp",author="dev",display="oms.ctls.datagrid",params={
			@WebPartParamMapping(index=2,name="list",param=true),
			@WebPartParamMapping(index=3,name="columns",param=true),
			@WebPartParamMapping(index=4,name="keys",param=true),
			@WebPartParamMapping(index=5,name="buttons",param=true),
			@WebPartParamMapping(index=6,name="checkId",param=true),
			@WebPartParamMapping(index=7,name="colConfigs",param=true)
	})
	public void webDataGrid(HttpServletRequest request,WebPartContext ctx,String list,String columns,String keys,String btns,String checkId,String colConfigs){
		// Each entry is name, name#fields or name#fields#format; an entry with more parts yields a
		// column whose values all stay empty.
		String cs[]=columns.split(";");
		List<WebTableColumn> cls=new ArrayList<WebTableColumn>();
		for(String c:cs){
			WebTableColumn wc=new WebTableColumn();
			String fs[]=c.split("#");
			if(fs.length==1){
				wc.name=fs[0];				
			}else if(fs.length==2){
				wc.name=fs[0];
				wc.fields=fs[1];
			}else if(fs.length==3){
				wc.name=fs[0];
				wc.fields=fs[1];
				wc.format=fs[2];
			}
			cls.add(wc);
		}
		if(colConfigs==null)
			colConfigs="";
		// Entries are index#setting: select or 1 makes type 1, button or 2 makes type 2, widthNN
		// and heightNN keep NN. For example 0#select;2#width120 makes column 0 type 1 and column 2
		// width 120; bad or out-of-range indexes are ignored.
		String css[]=colConfigs.split(";");
		for(String c:css){
			String fs[]=c.split("#");
			if(fs.length==2){	
				try{
					int index=Integer.parseInt(fs[0]);
					if(index>=0 && index<cls.size()){
						if("select".equalsIgnoreCase(fs[1])||"1".equals(fs[1]))
							cls.get(index).type=1;
						else if("button".equalsIgnoreCase(fs[1])||"2".equals(fs[1]))
							cls.get(index).type=2;
						else if(fs[1].startsWith("width"))
							cls.get(index).width=fs[1].substring(5);
						else if(fs[1].startsWith("height"))
							cls.get(index).height=fs[1].substring(6);
					}	
				}catch(Exception ex){
					
				}	
			}
		}
		// Keys id;code give {$bean.f.id$},{$bean.f.code$} and a quoted form for JavaScript.
		String pks="";
		String pjs="";
		if(keys!=null){
			String ks[]=keys.split(";");
			for(String k:ks){
				if("".equals(pks)){
					pks="{$bean.f."+k+"$}";
					pjs="'{$bean.f."+k+"$}'";
					
				}
				else{
					pks+=",{$bean.f."+k+"$}";
					pjs+=", '{$bean.f."+k+"$}'";
				}
			}
		}
		
		if(btns==null)
			btns="";
		// Only label#function or label#function#css entries become buttons; others are dropped.
		String bs[]=btns.split(";");
		DataList bss=new DataList();
		for(String c:bs){
			JsButton wc=new JsButton();
			String fs[]=c.split("#");
			if(fs.length==2){
				wc.label=fs[0];
				wc.function=fs[1];
				bss.add(wc);
			}else if(fs.length==3){
				wc.label=fs[0];
				wc.function=fs[1];
				wc.css=fs[2];
				bss.add(wc);
			}			
		}
		ctx.addAttribute("webpart_pk_list", pks);
		ctx.addAttribute("webpart_pk_js_list", pjs);
		ctx.addAttribute("webpart_col_list", cls);
		ctx.addAttribute("webpart_btns_list", bss);
		// Defaults to id when no checkId is given.
		ctx.addAttribute("webpart_checkid", (checkId==null)?"id":checkId);
		ctx.addAttribute("webpart_column_length", cls.size());
	}
}
