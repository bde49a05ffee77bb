/*
 * Registers help content from classes: parse reads a class's Help and Helps annotations and hands
 * each one present to the HelpNodeManager singleton. Each lookup sits in its own try, so a failure
 * with one annotation still lets the other register.
 */
package zt.verip.web.core.help;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.annotation.Help;
import zt.verip.web.core.annotation.Helps;

/**<p>
 * 帮助注解解析器
 * </p>
 * <p>
 * 用途:
 * 解析类上的Help/Helps注解并注册到帮助节点管理器
 * </p>
 * 
 */
@Parser
public class HelpParser extends AbstractParser {

	public HelpParser(){
		
	}
	
	public void parse(Class<?> c) {
		try{
			Help n=c.getAnnotation(Help.class);
			if(n!=null){
				HelpNodeManager.getInstance().add(n);
			}
		}catch(Throwable tx){
			tx.printStackTrace();
		}
		
		try{
			Helps n=c.getAnnotation(Helps.class);
			if(n!=null){
				HelpNodeManager.getInstance().add(n);
			}
		}catch(Throwable tx){
			tx.printStackTrace();
		}
	}

	public int getParserOrder() {
		return 0;
	}

	public String getId() {
		return "verip___page_HelpParser____s_parser";
	}

}
