/*
 * For each class it is given, instantiates those marked with @Selector through the no-argument
 * constructor and registers them in SelectorFactory; failures are printed and skipped.
 */
package zt.verip.web.core.selector;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

@Parser
public class SelectorParser extends AbstractParser{
	@Override
	public String getId(){
		return "zt_oms_selectors_parser";
	}

	@Override
	public void parse(Class<?> clz){
		try{
			Selector e=clz.getAnnotation(Selector.class);
			if(e!=null){
				SelectorFactory.getInstance().addSelector((ISelector)clz.newInstance());
			}
		}catch (Throwable ex){
			ex.printStackTrace();
		}
	}

	@Override
	public int getParserOrder(){
		return 1;
	}
}
