/*
 * Keeps one shared in-memory registry of online users, each held both in a uid map for lookups and
 * in a list for counting, sweeping and saving. startManager restores users from a file under
 * app.path, then starts a thread that drops expired users every 20 seconds. destroy stops the
 * thread through setStatus, which saves first and then wakes it.
 */
package zt.verip.web.oms.core.portal.state;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import zt.verip.web.core.IDestroyable;
import zt.verip.web.core.Sys;

public class OnlineUserManager implements Runnable, IDestroyable
{
	private Hashtable<String, OnlineUser> onlines = new Hashtable<String, OnlineUser>();
	private Vector<OnlineUser> checklists = new Vector<OnlineUser>();
	private static OnlineUserManager instance = new OnlineUserManager();
	public static OnlineUserManager getManager()
	{
		return instance;
	}

	public int getOnlineCount()
	{
		// Counts the list, so a user taken out by removeUser still counts until the next sweep.
		return checklists.size();
	}
	
	public Collection<OnlineUser> getOnlineUsers()
	{
		return checklists;
	}
	
	Thread thread = null;
	private int status = 0; // 0 为运行中, 1为退出中
	
	public void setStatus(int status)
	{
		this.status = status;
		try
		{
			this.save();
		}
		catch (Throwable ex) {}
		
		// Wakes the sweep thread from its 20-second wait so it sees the new status at once.
		synchronized (this.lock)
		{
			lock.notifyAll();
		}
	}
	
	public void startManager()
	{
		restore();
		status = 0;
		thread = new Thread(this);
		thread.setName("Online_UserManager");
		thread.start();
	}

	public OnlineUser getUser(String uid)
	{
		if (this.onlines.containsKey(uid))
		{
			OnlineUser user = this.onlines.get(uid);
			// An expired user is reported as absent but left in place for the sweep; a live hit
			// refreshes lastvisit.
			if (user == null || user.isExpire()) return null;
			user.visit();
			return user;
		}
		return null;
	}
	
	public boolean hasUser(String uid)
	{
		return this.onlines.containsKey(uid);
	}

	public void addUser(String uid, OnlineUser user)
	{
		this.onlines.put(uid, user);
		this.checklists.add(user);
		try
		{
			save();
		}
		catch (Exception ex) {}
	}
	
	private void addUserNoSave(String uid, OnlineUser user)
	{
		this.onlines.put(uid, user);
		this.checklists.add(user);
	}

	public void removeUser(String uid)
	{
		try
		{
			OnlineUser user = this.onlines.remove(uid);
			// The user stays in the list, and the forced flag makes the next sweep drop it; an
			// unknown uid gives null here, and the exception is ignored.
			user.forceExpire = true;
		}
		catch (Throwable ex) {}
	}
	
	private Object lock = new Object();

	@Override
	public void run()
	{
		System.out.println("[INFO] OnlineUserManager Started!");
		while (this.status == 0)
		{
			try
			{
				for (int i = 0; i < this.checklists.size(); i++)
				{
					OnlineUser u = this.checklists.get(i);
					if (u.isExpire())
					{
						// The two-argument remove deletes the entry only if uid still maps to this
						// same object, so a user re-added under that uid survives.
						this.onlines.remove(u.uid, u);
						this.checklists.remove(i);
					}
				}
				
				synchronized (lock)
				{
					lock.wait(1000 * 20);
				}
			}
			catch (Throwable ex) {}
		}
		System.out.println("[INFO] OnlineUserManager Exited!");
	}
	
	protected void save()
	{
		ObjectOutputStream out = null;
		try
		{
			// Overwrites the file with only the users that are still live, written one object
			// after another with no count.
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(Sys.get("app.path") + "/WEB-INF/configs/oms-sessions.dat")));
			
			for (int i = 0; i < this.checklists.size(); i++)
			{
				OnlineUser u = this.checklists.get(i);
				if (!u.isExpire())
				{
					out.writeObject(u);
				}
			}
		}
		catch (Throwable ex)
		{
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
			}
			catch (Exception e) {}
		}
	}
	
	protected void restore()
	{
		ObjectInputStream in = null;
		try
		{
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(Sys.get("app.path") + "/WEB-INF/configs/oms-sessions.dat")));
			OnlineUser u = null;
			// reads until end of file raises an exception
			while ((u = (OnlineUser)in.readObject()) != null)
			{
				// Restored users get a fresh 20-minute window, so time spent stopped does not
				// expire them.
				u.lastvisit = System.currentTimeMillis();
				addUserNoSave(u.getUid(), u);
			}
		}
		catch (Throwable ex)
		{
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e) {}
		}
	}
	
	@Override
	public void destroy()
	{
		this.setStatus(1);
	}
}
