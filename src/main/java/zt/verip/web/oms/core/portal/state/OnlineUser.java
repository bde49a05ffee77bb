/*
 * Serializable record of one logged-in user: its uid, login time and last activity time, which,
 * together with a forced flag, decide when the user counts as expired.
 */
package zt.verip.web.oms.core.portal.state;

import java.io.Serializable;
import java.util.Date;

public class OnlineUser implements Serializable
{
	private static final long serialVersionUID = 4632896047800840183L;

	public OnlineUser(){}
	public OnlineUser(final String uid)
	{
		this.uid = uid;
	}
	
	protected long lastvisit = System.currentTimeMillis();
	
	protected Date logindate = new Date();
	
	protected String uid = null;
	
	protected boolean forceExpire = false;
	
	protected boolean isExpire()
	{
		// Idle limit is 1000*60*20 = 1,200,000 ms: a user last seen exactly 20 minutes ago is
		// still live, and one millisecond later is expired.
		return forceExpire ||((System.currentTimeMillis() - lastvisit) > (1000l * 60l * 20l));
	}
	
	protected void visit()
	{
		this.lastvisit = System.currentTimeMillis();
	}

	public long getLastvisit()
	{
		return lastvisit;
	}

	public void setLastvisit(long lastvisit)
	{
		this.lastvisit = lastvisit;
	}

	public Date getLogindate()
	{
		return logindate;
	}

	public void setLogindate(Date logindate)
	{
		this.logindate = logindate;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}
	
	public boolean isForceExpire()
	{
		return forceExpire;
	}
	
	public void setForceExpire(boolean forceExpire)
	{
		this.forceExpire = forceExpire;
	}
}
