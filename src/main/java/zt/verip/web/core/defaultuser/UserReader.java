/*
 * Cache loader for the "defaultuser" cache: turns a user name into a User read from its file in
 * WEB-INF/verip/adminusers/, stamped with the file's modification time.
 */
package zt.verip.web.core.defaultuser;

import java.io.File;

import zt.verip.commons.annotation.MOReader;
import zt.verip.commons.cache.MOCacheReader;
import zt.verip.commons.core.DataMap;
import zt.verip.web.core.Sys;

/**
 * 用户信息读取器，系统管理后台用户信息都保存在硬盘文件上:<br>
 * WEB-INF/verip/adminusers/下
 * @see zt.verip.commons.cache.MOCacheReader
 */
@MOReader(name = "defaultuser", LRC = false)
public class UserReader implements MOCacheReader
{
	/**
	 * Returns null for a blank name, a path outside the user directory, a file with no userName,
	 * or any error, which is also printed.
	 */
	public Object read(String uid)
	{
		try
		{
			if (uid == null || "".equals(uid.trim()))
				return null;
			uid = uid.trim();
			File dir = new File(Sys.get("app.path"), "WEB-INF/verip/adminusers/");
			File file = new File(dir, uid);
			if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
				return null;
			DataMap fields = DataMap.fromFile(file);
			if (fields.getString("userName") == null || "".equals(fields.getString("userName")))
				return null;
			User u = new User(fields);
			u.setLastmodify(file.lastModified());
			return u;
		}
		catch (Throwable tx)
		{
			tx.printStackTrace();
		}
		return null;
	}
}
