package zt.verip.web.tags.verip;

import zt.verip.web.core.annotation.Tag;

/**
 * Holds a tag class with its Tag annotation, and creates one shared instance up front when
 * single() is true.
 */
final class TagConfig{
	
	public Tag tag;
	public Class<? extends ITag> tagc;
	
	public TagConfig(){
		
	}
	
	public TagConfig(Class<? extends ITag> tagc){
		this.tagc=tagc;
		this.tag=tagc.getAnnotation(Tag.class);
		if(this.tag.single()){
			try{
				this.ins=tagc.newInstance();
			}catch(Exception ex){
				
			}
		}
	}
	
	public ITag ins=null;
}
