/*
 * Wraps one Help annotation as a help entry whose files are resolved under WEB-INF/views/<module
 * dir>/help inside the app path. read builds the displayed content in a fixed order: the inline
 * html, then the uri file's text, then relative img sources are rewritten to getres links, then a
 * see-also list is appended through HelpNodeManager. factmd keeps the module as given and is used
 * in links and XML, while mdir names the directory. isMatch supports search by testing title,
 * html, keyword and, if asked, the file text.
 */
package zt.verip.web.core.help;

import java.io.File;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.Help;
import zt.verip.web.core.annotation.Helps;

/**<p>
 * 帮助Help节点
 * </p>
 * <p>
 * 用途:
 * 维护在全局的发现帮助的节点
 * </p>
 * 
 */
public class HelpNode {

	/**
	 * 默认包
	 */
	public static final String DEFAULT_MD="verip-virtual-public";
	
	/**
	 * 帮助注解内容
	 */
	Help help;
	
	/**
	 * Set only by the three-argument constructor, so it is null for nodes built from a single
	 * Help.
	 */
	Helps helps;
	
	/**
	 * 模块别名
	 */
	String mdir;
	
	/**
	 * 真实模块别名
	 */
	String factmd=null;
	
	/**
	 * 标题
	 */
	String title="";
	
	/**
	 * 节点
	 * @param h 注解
	 */
	public HelpNode(Help h) {
		this.help=h;
		this.mdir=h.module();
		this.factmd=h.module();
		this.title=h.title();
		// Only the directory name is remapped; factmd keeps DEFAULT_MD, so links and keys built
		// from it still match.
		if(DEFAULT_MD.equals(mdir)){
			mdir="verippublic";
		}
		if("".equals(this.title)){
			this.title=h.html();
		}
	}

	/**
	 * 节点
	 * @param h 注解
	 * @param hs 注解集合
	 * @param fm 模块别名
	 */
	public HelpNode(Help h,Helps hs,String fm) {
		// fm is the module chosen by the caller and may differ from h.module(); it is used for
		// both the directory and factmd.
		this.help=h;
		this.helps=hs;
		this.mdir=fm;
		this.factmd=fm;
		this.title=h.title();
		if(DEFAULT_MD.equals(fm)){
			mdir="verippublic";
		}
		if("".equals(this.title)){
			this.title=h.html();
		}
	}
	
	/**
	 * 取得IDE列表制式
	 * @return XML
	 */
	public String toXML(){
		String s="<help";
		s+=XML.p("id",help.id());
		s+=XML.p("m",this.factmd);
		// Takes the annotation's own title, not the html fallback held in this.title.
		s+=XML.p("title",this.help.title());
		s+=XML.p("icon",this.help.icon());
		s+=XML.p("uri",this.help.uri());
		s+=XML.p("keyword",this.help.keyword());
		s+=">";
		s+=XML.es(this.help.html());
		s+="</help>";
		return s;
	}
	
	
	/**
	 * 读取帮助数据内容
	 * @return 内容
	 */
	public String read(){
		String s="";
		try{
			s=help.html();
			// A missing file or a read failure leaves only the inline html.
			if(help.uri()!=null && !"".equals(help.uri())){
				File f=this.getResPath(help.uri());
				if(f!=null && f.exists()){
					String hc=IO.readToString(f,"utf-8");
					if(hc!=null){
						s+=hc;
					}
				}
			}
		}catch(Throwable tx){
			
		}
		// Rewriting runs on the combined text, so img tags from both sources get resource links.
		try{
			s=getResPaths(s);
		}catch(Throwable tx){
			
		}
		try{
			if(this.help.see()!=null && !"".equals(this.help.see())){
				// Entries have the form id@module; an entry without @ makes ss[1] throw, and the
				// inner catch skips only that entry.
				String[] se=this.help.see().split(",");
				s+="<ul class=\"verip-help-see\">";
				for(String sec:se){
					try{
						String[] ss=sec.split("@",2);
						HelpNode n=HelpNodeManager.getInstance().findHelp(ss[0], ss[1]);
						if(n!=null){
							s+="<li class=\"verip-help-seeitem\"><a href=\"veriphelp.oms?m="+n.factmd+"&id="+n.getHelp().id()+"\" target=\"_blank\">["+sec+"] "+n.help.title()+"</a></li>";
						}
					}catch(Throwable tx){
						
					}
				}
				s+="</ul>";
			}
		}catch(Throwable tx){
			
		}
		return s;
	}

	/**
	 * 取得资源路径
	 * @return 资源路径
	 */
	public File getResPath(String resid){
		try{
			// Backslashes become slashes and each ".." is removed until none remain; for example,
			// img\..\a.png becomes img//a.png.
			resid=StringHelper.$replace(resid, "\\", "/");
			for(;resid.indexOf("..")>=0;){
				resid=StringHelper.$replace(resid, "..", "");
			}
			File f=new File(new File(Sys.get("app.path")),"WEB-INF/views/"+mdir+"/help/"+resid+"");
			if(!f.exists())return null;
			return f;
		}catch(Throwable tx){
			return null;
		}
	}
	
	/**
	 * 替换路径<img src="xxx/xxx.png" />
	 * @param cstr 值
	 * @return 替换路径
	 */
	private String getResPaths(String cstr){
		String xstr=cstr;
		try{
			// p matches each opening tag up to its first '>', and src matches the src attribute
			// with a quoted or unquoted value.
			Pattern p = Pattern.compile("<\\s*([\\w]+).*?>");
			Pattern src=Pattern.compile("src\\s*=\\s*(\"[^\"]*\"|[^\">\\s]*)");
			Matcher m=p.matcher(cstr);
			while(m.find()){
				String gs=m.group();
				String ogs=gs;
				gs=gs.replaceFirst("<\\s*", "<");
				// The leading spaces are stripped only for this test; ogs keeps the original text
				// for the later replace.
				if(!gs.toLowerCase().startsWith("<img ")){
					continue;
				}
				Matcher as=src.matcher(gs);
				if(as.find()){
					String sv=as.group();
					String[] svv=sv.split("=",2);
					if(svv!=null && svv.length==2){
						String url=svv[1];
						url=url.replace("\"", "");
						url=url.trim();
						// Absolute http/https sources are left alone, while src="pic/a.png"
						// becomes
						// src="veriphelp.oms?omsv=getres&m=<factmd>&id=<id>&resid=pic%2Fa.png".
						if(!url.startsWith("http://") && !url.startsWith("https://")){
							gs=as.replaceFirst("src=\"veriphelp.oms?omsv=getres&m="+this.factmd+"&id="+help.id()+"&resid="
								+ URLEncoder.encode(url,"utf-8")+"\"");
							// Replaces every copy of the original tag text, so identical tags are
							// all rewritten at once.
							xstr=xstr.replace(ogs, gs);
						}
					}
				}
			}
		}catch(Exception iox){
			iox.printStackTrace();
		}
		return xstr;
	}
	
	/**
	 * 搜索方法
	 * @param q 关键字
	 * @param searchuri 查询HTML
	 * @return 结果
	 */
	public boolean isMatch(String q,boolean searchuri){
		try{
			// Case-sensitive substring tests. The file is read only when searchuri is true and the
			// fields miss; any exception, such as a null q, returns false.
			if(help.title().indexOf(q)>=0)return true;
			if(help.html().indexOf(q)>=0)return true;
			if(help.keyword().indexOf(q)>=0)return true;
			if(!searchuri || help.uri()==null || "".equals(help.uri()))return false;
			File f=this.getResPath(help.uri());
			if(f==null || !f.exists())return false;
			String hc=IO.readToString(f,"utf-8");
			if(hc.indexOf(q)<0)return false;
			return true;
		}catch(Throwable tx){
			return false;
		}
	}

	public Help getHelp() {
		return help;
	}

	
	public Helps getHelps() {
		return helps;
	}
}
