/*
 * User support backed by the local User store, which can optionally check credentials against an
 * external HTTP connector. The constructor records IS_USER_ME and reads the connector URL from
 * WEB-INF/verip/connectors/defaultuser.conf under app.path. When no admin record exists, it also
 * creates one with a random 8-character password. DefaultUserAction and DefaultUserPublicSetter
 * read the static flags it sets. getUser answers logins: with a connector, every name except admin
 * goes to the remote URL and the returned user is saved locally; otherwise the local record is
 * returned.
 */
package zt.verip.web.core.defaultuser;

import java.io.File;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.ZT;
import zt.verip.commons.core.AbstractUserSupport;
import zt.verip.commons.core.UserAuthContext;
import zt.verip.commons.http.HTTPBuilder;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

public class DefaultUserSupport extends AbstractUserSupport {

	/**
	 * IS_USER_ME is assigned on each construction, so the last instance decides it. IS_CONNECT and
	 * CONNECT_URL are set here only when a valid URL is found and are never reset here.
	 */
	static boolean IS_USER_ME=false;
	static boolean IS_CONNECT=false;
	static String CONNECT_URL=null;
	
	protected static Object lock=new Object();
	
	
	public DefaultUserSupport(){
		this(true);
	}
	
	private static void checkConnector(){
		try{
			File root=new File(Sys.get("app.path"));
			File cfg=new File(root,"WEB-INF/verip/connectors/defaultuser.conf");
			if(cfg.exists()){
				String url=IO.read(cfg);
				if(url!=null&&!"".equals(url.trim())&&(url.trim().startsWith("http://")||url.trim().startsWith("https://"))){
					CONNECT_URL=url.trim();
					IS_CONNECT=true;
				}
			}
		}catch(Throwable tx){
			tx.printStackTrace();
		}
	}
	
	public DefaultUserSupport(boolean b)
	{
		IS_USER_ME=b;
		// Any failure in this setup is swallowed, so construction completes even when it fails.
		try{
			checkConnector();
			User u=User.findByPrimaryKey("admin");
			if(u==null){
				// The random password is saved as defaultuseradmin_password.txt beside the app
				// directory (when that parent directory exists) and under WEB-INF/verip. The admin
				// user is then built with roles admin,root and status 1.
				String newpass=ZT.getRandomString(8);
				File root=new File(Sys.get("app.path"));
				File rp=root.getParentFile();
				if(rp!=null&&rp.isDirectory()){
					IO.saveString(new File(rp,"defaultuseradmin_password.txt"), newpass, "utf-8");
				}
				File defpath=new File(root,"/WEB-INF/verip/defaultuseradmin_password.txt");
				if(!defpath.getParentFile().exists()||!defpath.getParentFile().isDirectory()){
					defpath.getParentFile().mkdirs();
				}
				IO.saveString(defpath, newpass, "utf-8");
				u=new User();
				u.setPassWord(newpass);
				u.setUserName("admin");
				u.setRoles("admin,root");
				u.setStatus(1);
				u.setTrueName("Admin");
				u.setPhoto("verip_private/images/photo.png");
				u.newPass(u);
				u.save();
			}
		}catch(Throwable tx){}
	}
	

	/**
	 * A missing user makes u null, and u.getRoles then throws inside the try, so the method
	 * returns an empty string.
	 */
	public String getCurrentUserRoles(UserAuthContext ctx) {
		try
		{
			User u= (User) User.findByPrimaryKey(this.getCurrentLoginUserName(ctx));
			return u.getRoles();
		}catch(Exception ex){
			return "";
		}
	}


	public String getUserAppID() {
		return "";
	}


	public String getUserAction() {
		return "veripdefaultuser.oms";
	}
	
	public static User getUser(String userid,String userpass){
		if(IS_CONNECT){
			// Admin is always resolved locally, and a remote reply naming admin returns null, so
			// the connector can neither supply nor overwrite the admin account.
			if("admin".equals(userid)){
				return User.findByPrimaryKey(userid);
			}
			try{
				HashMap<String,String> pds=new HashMap<String,String>();
				pds.put("userid", userid);
				pds.put("userpwd", userpass);
				// Credentials are sent as userid and userpwd with a 5000 ms connect timeout and a
				// 10000 ms timeout. The reply must be XML whose root element is named user.
				String s=HTTPBuilder.get(CONNECT_URL).addUrlPostDatas(pds).setConnectTimeout(5000).setTimeout(10000).getContent();
				Document doc=XML.transformXmlToDomFromXML(s);
				Node n=doc.getDocumentElement();
				if(!n.getNodeName().equals("user")){
					return null;
				}
				// Building and saving the remote user under the shared lock serializes concurrent
				// connector logins that write to the local store.
				synchronized(lock){
					User u=new User(doc.getDocumentElement());
					if("admin".equals(u.getUserName())){
						return null;
					}
					u.save();
					return u;
				}
			}catch(Throwable tx){
				tx.printStackTrace();
				return null;
			}
			
			
		}else{
			return User.findByPrimaryKey(userid);
		}
	}
}
