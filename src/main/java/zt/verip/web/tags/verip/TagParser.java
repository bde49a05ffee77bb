package zt.verip.web.tags.verip;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.annotation.Tag;

@Parser
public class TagParser extends AbstractParser {

	@Override
	public String getId() {
		return "______verip____tag__parser";
	}


	@Override
	public int getParserOrder() {
		// Order 0 in the parser sequence.
		return 0;
	}


	@Override
	public void parse(Class<?> c) {
		try{
			if(c.getAnnotation(Tag.class)!=null){
				// The cast is unchecked; addTag drops classes that are not ITag.
				TagFactory.getInstance().addTag((Class<? extends ITag>)c);
			}
		}catch(Exception ex){
			
		}
		
	}

}
