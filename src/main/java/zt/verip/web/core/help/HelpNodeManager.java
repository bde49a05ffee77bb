package zt.verip.web.core.help;

import java.util.HashSet;
import java.util.Hashtable;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.Help;
import zt.verip.web.core.annotation.Helps;

/**<p>
 * 帮助节点管理器
 * </p>
 * <p>
 * 维护全局的帮助集合
 * </p>
 * 
 */
public final class HelpNodeManager {

	/**
	 * 单例实例
	 */
	private static HelpNodeManager instance=null;

	/**
	 * 默认构造
	 */
	private HelpNodeManager(){
		
	}
	
	/**
	 * 取得单例
	 * @return 单例
	 */
	public static HelpNodeManager getInstance(){
		// Lazy creation without synchronization, the same as the nav config factory.
		if(instance==null)instance=new HelpNodeManager();
		return instance;
	}

    /**
     * 帮助数据集合
     */
    private Hashtable<String, HelpNode> helps=new Hashtable<String, HelpNode>();



    /**<p>
     * 查找节点
     * </p>
     * @param id id
     * @param m 包名
     * @return 节点
     */
    public HelpNode findHelp(String id,String m){
    	// An empty module means the public default package, so the key is id@verip-virtual-public.
    	if(m==null || "".equals(m))m=HelpNode.DEFAULT_MD;
    	String key=id+"@"+m;
		// A Hashtable is used, so a null id gives the key "null@..." rather than an error.
		return helps.get(key);
	}

    /**<p>
     * 搜索节点
     * </p>
     * @param q 关键字
     * @param m 包名
     * @param searchuri 是否搜索HTML文件内容
     * @return 节点集合
     */
    public DataList<HelpNode> search(String q,String m,boolean searchuri){
    	DataList<HelpNode> hs=new DataList<HelpNode>();
    	DataList<HelpNode> all=new DataList<HelpNode>();
    	try{
    		all.addAll(this.helps.values());
			if(m!=null && !"".equals(m)){
				for(HelpNode hn:all){
					// A module filter compares with factmd, the original module name, not the
					// directory alias.
					if(!m.equals(hn.factmd))continue;
					if(q!=null && !"".equals(q)){
						if(hn.isMatch(q,searchuri)){
							hs.add(hn);
						}
					}else{
						hs.add(hn);
					}
				}
			}else{
				if(q!=null && !"".equals(q)){
					for(HelpNode hn:all){
						if(hn.isMatch(q,searchuri)){
							hs.add(hn);
						}
					}
				}else{
					// With neither module nor query given, all help nodes are returned.
					hs=all;
				}
			}
    	}catch(Throwable tx){
			
		}
    	return hs;
    }

    /**<p>
     * 取得包含帮助的模块,未注册的模块以虚拟模块代替
     * </p>
     * @return 模块集合
     */
    public DataList<AbstractModuleConfig> getModules(){
    	DataList<AbstractModuleConfig> hs=new DataList<AbstractModuleConfig>();
    	DataList<HelpNode> all=new DataList<HelpNode>();
    	try{
    		all.addAll(this.helps.values());
    		HashSet<String> ad=new HashSet<String>();
			for(HelpNode hn:all){
				// Each module appears only once, in the order the Hashtable gives its values.
				if(ad.contains(hn.factmd))continue;
				ad.add(hn.factmd);
				final String mid=hn.factmd;
				try{
						AbstractModuleConfig md=OmsContext.getContext().getModule(hn.factmd);
						// A module that is not registered gets a placeholder whose name is a
						// message key built from the module id.
						if(md==null){
							md=new AbstractModuleConfig(){
								@Override
								public String getId() {
									return mid;
								}
	
								@Override
								public String getName() {
									return "verip.help.dv."+mid;
								}
	
								@Override
								public String getVersion() {
									return "";
								}
	
								@Override
								public int major() {
									return 0;
								}
	
								@Override
								public int joiner() {
									return 0;
								}
							};
						}
						hs.add(md);
				}catch(Throwable tx){
					
				}
			}
    	}catch(Throwable tx){
			
		}
    	return hs;
    }
    

	/**<p>
	 * 增加帮助
	 * </p>
	 * @param h 帮助注解
	 */
	void add(Help h) {
		try{
			HelpNode n=new HelpNode(h);
			// The key is id@module; a later help with the same key replaces the earlier one.
			String key=n.getHelp().id()+"@"+ n.getHelp().module();
			helps.put(key, n);
		}catch(Throwable tx){
			
		}
	}
	
	/**<p>
	 * 增加帮助集合
	 * </p>
	 * @param hs 帮助注解集合
	 */
	void add(Helps hs) {
		try{
			for(Help h:hs.values()){
				// A module set on Helps overrides each Help's own module, in the key and in the node.
				String m=hs.module();
				if(m==null || "".equals(m)){
					m=h.module();
				}
				HelpNode n=new HelpNode(h,hs,m);
				String key=n.getHelp().id()+"@"+m;
				helps.put(key, n);
			}
		}catch(Throwable tx){
			
		}
	}

}
