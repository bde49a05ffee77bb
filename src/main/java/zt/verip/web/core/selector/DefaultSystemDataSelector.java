/*
 * Registers a selector with id dsc whose options come from a semicolon-separated key=value string
 * that Sys.SC returns for the request's sckey value. The constructor links the reader back to this
 * selector so getSelector can return it.
 */
package zt.verip.web.core.selector;

import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;

@Selector
public class DefaultSystemDataSelector extends AbstractSelector{
	

	@Override
	public String getId() {
		return "dsc";
	}

	@Override
	public String getName() {
		return "verip.selector.dsc";
	}

	@Override
	public int getDtype() {
		return 0;
	}

	@Override
	public String getPid() {
		return "";
	}
	
	@Override
	public OptionReader getReader() {
		return this.ors;
	}


	SCOptionReader ors=new SCOptionReader();
	

	public DefaultSystemDataSelector() {
		ors.instance=this;
	}
	
	public static class SCOptionReader implements OptionReader {
		ISelector instance=null;
		
		@Override
		public ISelector getSelector() {
			
			return this.instance;
		}


		@Override
		public SelectItem read(VeripRequestContext ctx) {
			String sckey=ctx.vg("sckey");
			String scv= Sys.SC(sckey);
			SelectItem sit=new DefaultSelectItem();
			try{
				// For "a=One;b=Two" the root gets children a/One and b/Two. An entry without "="
				// throws on ss[1], so earlier children are kept and the rest dropped. A null
				// string leaves the root empty.
				String[] scvs=scv.split(";");
				for(String s:scvs){
					String[] ss=s.split("=",2);
					DefaultSelectItem ds=new DefaultSelectItem();
					ds.setKey(ss[0]);
					ds.setText(ss[1]);
					sit.addChild(ds);
				}
			}catch(Exception t){}
			return sit;
		}

		@Override
		public SelectItem getOneData(VeripRequestContext ctx, String key) {
			String sckey=ctx.vg("sckey");
			String scv= Sys.SC(sckey);
			SelectItem sit=null;
			try{
				String[] scvs=scv.split(";");
				for(String s:scvs){
					String[] ss=s.split("=",2);
					// Returns the first entry whose key matches, or null if none matches or the
					// string cannot be read.
					if(key.equals(ss[0])){
						DefaultSelectItem ds=new DefaultSelectItem();
						ds.setKey(ss[0]);
						ds.setText(ss[1]);
						sit=ds;
						break;
					}
				}
			}catch(Exception t){}
			return sit;
		}
	}
	
}
