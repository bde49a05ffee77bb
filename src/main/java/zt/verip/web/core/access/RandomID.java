/*
 * Pairs a caller id (vid) with a generated random id and tracks when it was last read, so it can
 * expire.
 */
package zt.verip.web.core.access;

import java.io.Serializable;

import zt.verip.web.core.Sys;

public class RandomID implements Serializable {
	/**
	 * serialVersion UID.
	 */
	private static final long serialVersionUID = 5347061044451950264L;
	private String vid;
	private String rid;
	private long lastaccess = System.currentTimeMillis();

	public RandomID(String vid) {
		this.vid = vid;
		this.rid = Sys.genId();
	}

	/**
	 * @return the vid
	 */
	public String getVid() {
		return vid;
	}

	/**
	 * @return the rid
	 */
	public String getRid() {
		// Reading the rid refreshes lastaccess, so an id stays alive while it is in use; getVid
		// does not refresh it.
		lastaccess = System.currentTimeMillis();
		return rid;
	}

	/**
	 * @return the lastaccess
	 */
	public long getLastaccess() {
		return lastaccess;
	}

	/**
	 * Expires after 10 minutes (600000 ms) with no getRid call.
	 */
	public boolean isExp() {
		return (System.currentTimeMillis() - lastaccess) > (60 * 10 * 1000);// 10分钟
	}

}
