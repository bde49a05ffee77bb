/*
 * Registers a SecondPasswordNode in the context multi-map under SPASSWORD_CKEY, keyed by the
 * annotation id, for each class carrying a SecondPassword annotation. Errors are swallowed and
 * never reach the caller.
 */
package zt.verip.web.core.security;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.SecondPassword;

@Parser
public class SecondPasswordParser extends AbstractParser {

	public void parse(Class<?> c) {
		try{
			SecondPassword n=c.getAnnotation(SecondPassword.class);
			if(n!=null){
				SecondPasswordNode spn=new SecondPasswordNode(n);
				OmsContext.getContext().addToMultMap(SecondPasswordNode.SPASSWORD_CKEY, n.id(), spn);
			}
		}catch(Throwable tx){}
	}
	public int getParserOrder() {
		return 0;
	}
	public String getId() {
		return "verip___secondpassword____s_parser";
	}
	
}
