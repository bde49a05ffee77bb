package zt.verip.web.core.helper;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.GlobalContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.WebRequestUserAuthContext;

/**
 * Serves files under a fixed root, checking the path stays inside the root, then login, then
 * roles, before any bytes are written.
 */
public class BasicDownloader {
	/**
	 * 文件下载根路径
	 */
	protected File root;
	/**
	 * 允许访问的角色列表，多个角色使用,分隔
	 */
	protected String roles;
	/**
	 * 是否需要登录才允许访问
	 */
	protected boolean login=true;
 
	/**
	 * 构造下载/查看实例
	 * @param root 根路径
	 * @param roles 允许角色 
	 */
	public BasicDownloader(String root, String roles) {
		super();
		this.root = new File(root);
		this.roles = roles;
	}
	/**
	 * 构造下载/查看实例
	 * @param root 根路径文件对象
	 * @param roles 允许角色
	 */
	public BasicDownloader(File root, String roles) {
		super();
		this.root = root;
		this.roles = roles;
	}
	/**
	 * 构造下载/查看实例
	 * @param root 根路径文件对象
	 * @param login 是否需要登录才允许访问
	 * @param roles 允许角色 
	 */
	public BasicDownloader(File root,boolean login, String roles) {
		super();
		this.root = root;
		this.login=login;
		this.roles = roles;
	}
	
	/**
	 * 构造下载/查看实例
	 * @param root 根路径
	 * @param login 是否需要登录才允许访问
	 * @param roles 允许角色 
	 */
	public BasicDownloader(String root,boolean login, String roles) {
		super();
		this.root = new File(root);
		this.login=login;
		this.roles = roles;
	}
	
	/**
	 * 下载
	 * @param relativePath 相对与根目录的相对路径
	 * @param request 请求对象
	 * @param response 响应
	 */
	public void download(String relativePath,HttpServletRequest request,HttpServletResponse response) throws Exception{
		// With no "/" pos is -1, so substring(0) keeps the whole path as the name.
		int pos=relativePath.lastIndexOf("/");
		String name=relativePath.substring(pos+1);
		download(relativePath,request,response,name);
	}
	
	
	/**
	 * 下载
	 * @param relativePath 相对与根目录的相对路径
	 * @param request 请求对象
	 * @param response 响应
	 * @param name 保存到客户端本地的文件名称
	 */
	public void download(String relativePath,HttpServletRequest request,HttpServletResponse response,String name) throws Exception{
		File file=new File(root,relativePath);
		// A path that resolves outside the root gets the same 404 as a missing file, so "../"
		// cannot reach other files and the reply does not reveal whether they exist.
		if(!isInsideRoot(file) || !file.exists()){
			response.setStatus(404);
			return;
		}
		// A non-empty role list forces the login check even when login is false, because roles can
		// only be checked for a logged-in user.
		if(login || (roles!=null && !"".equals(roles))){
			if(GlobalContext.getInstance().getIsUserSupport()){
				if(!GlobalContext.getInstance().getUserSupport().isLogin(new WebRequestUserAuthContext(request))){
					throw new CoreUserNotLoginException();
				}
			}
			else{ throw new CoreUserNotLoginException(); }
		}
		if(roles!=null && !"".equals(roles)){
			if(!Sys.hasRole(request, roles)){
				throw new CoreUserNoroleException();
			}
			
		}
		// Headers must be set before Downloader.download gets the output stream and starts the
		// body.
		Downloader.setDownloadFilename(name, response);
		Downloader.download(file, request, response);
	}
	
	
	/**
	 * 查看
	 * @param relativePath 相对与根目录的相对路径
	 * @param request 请求对象
	 * @param response 响应
	 */
	public void open(String relativePath,HttpServletRequest request,HttpServletResponse response)throws Exception{
		int pos=relativePath.lastIndexOf("/");
		String name=relativePath;
		if(pos>=0){
			name=relativePath.substring(pos+1);
		}
		open(relativePath,request,response,name);
	}
	
	/**
	 * 查看
	 * @param relativePath 相对与根目录的相对路径
	 * @param request 请求对象
	 * @param response 响应
	 * @param name 客户端显示的文件名称
	 */
	public void open(String relativePath,HttpServletRequest request,HttpServletResponse response,String name)throws Exception{
		File file=new File(root,relativePath);
		// Same containment and existence rule as download: anything outside the root gets a 404.
		if(!isInsideRoot(file) || !file.exists()){
			response.setStatus(404);
			return ;
		}
		// Same login and role order as download; only the Content-Disposition type differs.
		if(login || (roles!=null && !"".equals(roles))){
			if(GlobalContext.getInstance().getIsUserSupport()){
				if(!GlobalContext.getInstance().getUserSupport().isLogin(new WebRequestUserAuthContext(request))){
					throw new CoreUserNotLoginException();
				}
			}
			else{ throw new CoreUserNotLoginException(); }
		}
		if(roles!=null && !"".equals(roles)){
			if(!Sys.hasRole(request, roles)){
				throw new CoreUserNoroleException();
			}
		}
		Downloader.setOpenFilename(name, response);
		Downloader.download(file, request, response);
	}

	/**
	 * Compares canonical paths so "..", "." and symbolic links are resolved first. The separator
	 * suffix stops a root "/data" from accepting "/data2/x".
	 */
	private boolean isInsideRoot(File file) throws IOException {
		String base = root.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	public File getRoot() {
		return root;
	}
	public String getRoles() {
		return roles;
	}
	public boolean isLogin() {
		return login;
	}

 
}
