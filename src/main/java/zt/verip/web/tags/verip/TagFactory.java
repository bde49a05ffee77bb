package zt.verip.web.tags.verip;

import java.util.HashMap;
import java.util.Map;

import zt.verip.web.core.annotation.Tag;

/**
 * A lazily created singleton registry that maps each Tag annotation name to its config. A later
 * class with the same name replaces the earlier one. getTag returns the shared instance for single
 * tags and a new instance otherwise, or null.
 */
public final class TagFactory {

	private static TagFactory instance=null;

	public static TagFactory getInstance(){
		if(instance==null){
			synchronized (TagFactory.class) {
				if(instance==null){
					instance=new TagFactory();
					
				}
			}
		}
		return instance;
	}
	
	private Map<String,TagConfig> tags=new HashMap<String,TagConfig>();

	public void addTag(Class<? extends ITag> tagc){
		try{
			Tag t=(Tag)tagc.getAnnotation(Tag.class);
			if(ITag.class.isAssignableFrom(tagc)){
				tags.put(t.name(), new TagConfig(tagc));
			}
		}catch(Exception ex){
			
		}
	}
	
	public ITag getTag(String name){
		if(tags.containsKey(name)){
			TagConfig c=tags.get(name);
			if(c.tag.single())return c.ins;
			try{
				return  c.tagc.newInstance();
			}catch(Exception ex){
				return null;
			}
		}
		return null;
	}
}
