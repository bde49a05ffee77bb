/*
 * Builds a self-closing selector element whose attributes come from the subclass getters, with
 * display set to the name resolved through Sys.msg.
 */
package zt.verip.web.core.selector;

import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

public abstract class AbstractSelector implements ISelector {
	@Override
	public String getXML(){
		String s="<selector";
		s+=XML.p("id", this.getId());
		s+=XML.p("name", this.getName());
		s+=XML.p("display", Sys.msg(this.getName()));
		s+=XML.p("pid", this.getPid());
		s+=XML.p("dtype", this.getDtype());
		s+="/>";
		return s;
	}
}
