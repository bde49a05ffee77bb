/*
 * Exposes management object status through an HTTP service endpoint, gated by caller IP prefixes
 * from the setting verip.system.allowvmoips. status chooses between the factory's combined status
 * and one named object's status, and type selects text, XML or a third format. A disallowed IP or
 * any thrown error yields an empty string. execute returns -1 without using its arguments.
 */
package zt.verip.web.core.vmo;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.management.IVeripManagementObject;
import zt.verip.commons.management.VeripManagementFactory;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.HTTPService;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

/**
 * 系统VMO管理函数
 */
@HTTPServiceEndPoint(name = "verip_vmo")
public class VeripManagementService {
	
	/**
	 * 当前可用操作：<br/>
	 * status:取得vmo状态<br/>
	 *     string vmo 函数名称，为空或null时显示所有VMO的集合状态<br/>
	 *     int type:0返回文本，1返回XML
	 */
	@HTTPService(name="status",params={@WSParam(name="vmo",order=1),@WSParam(name="type",order=2)})
	public String status(VeripRequestContext ctx,String vmo,int type){
		String s="";
		try{
			if(!isAllowIP(ctx.getIP())){
				return s;
		    }
			VeripManagementFactory fac=VeripManagementFactory.getInstance();
			// A null, empty or whitespace-only vmo name selects the combined status of all
			// objects.
			if(vmo==null||"".equals(vmo.trim())){
				if(type==0){
					return fac.getStatusText();
				}else if(type==1){
					return fac.getStatusXML();
				}else{
					return  fac.getStatusTextXMLFeed();
				}
			}else{
				IVeripManagementObject v=fac.getVMO(vmo);
				if(type==0){
					return v.getStatusText();
				}else if(type==1){
					return v.getStatusXML();
				}else{
					// Any type other than 0 or 1 wraps one object's escaped status text in a vmo
					// element with its escaped name. Null text becomes empty.
					String txt=v.getStatusText();
					txt = (txt == null) ? "" : txt;
					  StringBuffer sbx = new StringBuffer();
					  sbx.append("<vmo name=\""+XML.es(v.getName())+"\">").append("\r\n");
					  sbx.append(XML.es(txt)).append("\r\n");
					  sbx.append("</vmo>\r\n");
					return sbx.toString();
				}
			}
		}catch(Throwable ex){
			
		}
		return s;
	}
	
	@HTTPService(name="execute",params={@WSParam(name="vmo",order=1),@WSParam(name="act",order=2),@WSParam(name="params",order=3)})
	public int execute(VeripRequestContext ctx,String vmo,String act,String params){
		
		return -1;
	}
	
	
	
	/**
	 * 是否允许操作VMO的IP地址
	 * 
	 * @param ip
	 * @return 允许：true，不允许：false
	 */
	private static boolean isAllowIP(String ip) {
		// An unset or blank setting admits every caller. Otherwise the setting is split on commas,
		// and the caller IP passes if it starts with any entry as a plain string.
		String ipc = Sys.getSys("verip.system.allowvmoips");
		if (ipc == null||"".equals(ipc.trim())) {
			return true;
		} else {
			String[] ipcs = ipc.split(",");
			for (String s : ipcs) {
				if (ip.startsWith(s)) {
					return true;
				}
			}
			return false;
		}
	}
}
