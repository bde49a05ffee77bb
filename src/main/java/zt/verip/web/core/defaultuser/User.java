/*
 * Represents a back-office user stored as a key=value text file named after the user in
 * WEB-INF/verip/adminusers/, and gives static lookup, listing and deletion over that directory.
 * Lookups go through the "defaultuser" object cache, whose loader UserReader parses a file into a
 * User and records the file's timestamp in lastmodify. findByPrimaryKey compares that timestamp
 * with the file to refresh stale entries. save writes the fields back, and both save and delete
 * pass the name through the path check in userFile.
 */
package zt.verip.web.core.defaultuser;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Node;

import zt.verip.commons.cache.MOCache;
import zt.verip.commons.cache.MOCacheFactory;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.DataMap;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.Sys;

/**
 * 系统内置用户类<br>
 * 用户信息保存在WEB-INF/verip/adminusers/目录下用户名为文件名
 * @see zt.verip.commons.annotation.MOReader
 */
public class User extends XMLNode implements Serializable
{
	private static final long serialVersionUID = -2653974445064482654L;
	private String userName;
	private String passWord;
	private String trueName;
	private String photo;
	private int status;
	private String roles;
	private String email;
	private String mobile;
	private String id;
	private String loginid;
	/**
	 * Set by UserReader from the file's modification time; the constructors here leave it 0.
	 */
	private long lastmodify = 0L;

	public User()
	{
	}

	public User(Node node)
	{
		super(node);
		parse();
	}

	/**
	 * Builds a user from a parsed key=value map; a missing status defaults to 0 and lastmodify
	 * stays 0.
	 */
	public User(DataMap fields)
	{
		this.userName = fields.getString("userName");
		this.passWord = fields.getString("passWord");
		this.trueName = fields.getString("trueName");
		this.photo = fields.getString("photo");
		this.roles = fields.getString("roles");
		this.status = fields.getInt("status", 0);
		this.email = fields.getString("email");
		this.mobile = fields.getString("mobile");
		this.id = fields.getString("id");
		this.loginid = fields.getString("loginid");
	}

	/**
	 * Copies only profile fields from u; userName, passWord and roles are kept and change only
	 * through newPass and newRoles.
	 */
	public void setToMe(User u)
	{
		trueName = u.getTrueName();
		photo = u.getPhoto();
		status = u.getStatus();
		email = u.email;
		mobile = u.mobile;
	}

	/**
	 * Stores the MD5 of this user's name followed by u's plain password, so userName must already
	 * be set; for example name "admin" and password "abc" hash the string "adminabc".
	 */
	public void newPass(User u)
	{
		passWord = MD5.md5(userName + u.getPassWord());
	}

	public void newRoles(User u)
	{
		roles = u.getRoles();
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassWord()
	{
		return passWord;
	}

	public void setPassWord(String passWord)
	{
		this.passWord = passWord;
	}

	public String getTrueName()
	{
		return trueName;
	}

	public void setTrueName(String trueName)
	{
		this.trueName = trueName;
	}

	public String getPhoto()
	{
		return photo;
	}

	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * Tries findObject, then getObject, and reloads the entry when the file's timestamp differs
	 * from the cached lastmodify, so edits on disk take effect on the next call. Any failure,
	 * including no user found or a name rejected by userFile, returns null.
	 */
	public static User findByPrimaryKey(String uid)
	{
		try
		{
			MOCache mc = MOCacheFactory.getInstance().getCache("defaultuser");
			User u = (User)mc.findObject(uid);
			if (u == null) u = (User)mc.getObject(uid);
			File ufile = userFile(uid);
			// 文件已修改则重新加载
			if (u.lastmodify != ufile.lastModified())
			{
				mc.deleteObject(uid);
				u = (User)mc.getObject(uid);
			}
			return u;
		}
		catch (Throwable tx)
		{
			return null;
		}
	}

	/**
	 * Builds a fresh User from every file in the user directory except defaultadmin_password.txt,
	 * bypassing the cache; the directory is created if missing, and an error stops the scan and
	 * returns the users read so far.
	 */
	public static DataList<User> getUserList()
	{
		DataList<User> us = new DataList<User>();
		try
		{
			File f = new File(Sys.get("app.path"), "WEB-INF/verip/adminusers/");
			if (!f.isDirectory()) f.mkdirs();
			File[] fs = f.listFiles();
			for (File fu : fs)
			{
				if (!"defaultadmin_password.txt".equals(fu.getName()))
				{
					User u = new User(DataMap.fromFile(fu));
					us.add(u);
				}
			}
		}
		catch (Throwable tx)
		{
		}
		return us;
	}

	/**
	 * The admin account, matched case-insensitively after trimming, is never deleted; a null or
	 * rejected name is ignored silently.
	 */
	public static void delete(String uid)
	{
		try
		{
			if (uid.trim().equalsIgnoreCase("admin")) return;
			File f = userFile(uid);
			f.delete();
		}
		catch (Throwable tx)
		{
		}
	}

	/**
	 * Resolves uid inside the user directory and rejects anything whose canonical path is not
	 * strictly below it, such as "../x" or an empty name that resolves to the directory itself.
	 */
	private static File userFile(String uid) throws IOException
	{
		File dir = new File(Sys.get("app.path"), "WEB-INF/verip/adminusers/");
		File f = new File(dir, uid);
		if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
			throw new IOException("Invalid user name: " + uid);
		return f;
	}

	/**
	 * Formats one line of the user file and writes null as empty: p("status", 0) gives
	 * "status=0\r\n".
	 */
	private String p(String key, Object value)
	{
		return key + "=" + (value == null ? "" : value) + "\r\n";
	}

	/**
	 * Writes the file named by userName in the key=value form UserReader reads back; id and
	 * loginid are not written, and any failure, such as a name rejected by userFile, is swallowed.
	 */
	public synchronized void save()
	{
		try
		{
			File dir = new File(Sys.get("app.path"), "WEB-INF/verip/adminusers/");
			if (!dir.exists()) dir.mkdirs();
			File f = userFile(userName);
			String s = "";
			s += p("userName", userName);
			s += p("trueName", trueName);
			s += p("passWord", passWord);
			s += p("status", status);
			s += p("roles", roles);
			s += p("photo", photo);
			s += p("email", email);
			s += p("mobile", mobile);
			IO.saveString(f, s, "utf-8");
		}
		catch (Throwable tx)
		{
		}
	}

	public String getRoles()
	{
		return roles;
	}

	public void setRoles(String roles)
	{
		this.roles = roles;
	}
	
	/**
	 * Fills fields from the XML node through parseToAttr; errors are swallowed, and any field not
	 * yet set keeps its default.
	 */
	protected void parse()
	{
		try
		{
			parseToAttr(User.class, this);
		}
		catch (Throwable tx)
		{
		}
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getLoginid()
	{
		return loginid;
	}

	public void setLoginid(String loginid)
	{
		this.loginid = loginid;
	}

	public long getLastmodify()
	{
		return lastmodify;
	}

	public void setLastmodify(long lastmodify)
	{
		this.lastmodify = lastmodify;
	}
}
