/*
 * Holds a token string, its lifetime in seconds, the provider user id and a creation time that
 * defaults to construction time. getOpenID pairs the token and id in a new OpenID.
 */
package zt.verip.web.core.oauth;

/**
 * 表示授权用户的TOKEN
 *
 */
public class AccessToken {
	
	/**
	 * 获取的Token
	 */
	String token;
	
	/**
	 * token的有效期
	 */
	int expsec;
	
	
	/**
	 * token获取的时间
	 */
	long createdate = System.currentTimeMillis();
	
	String openid;
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getExpsec() {
		return expsec;
	}

	public void setExpsec(int expsec) {
		this.expsec = expsec;
	}
	
	public String toString(){
		return "{AccessToken [OPENID] " + openid + " [TOKEN]" + token + "}";
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	/**
	 * True while fewer than expsec seconds have passed since createdate: with expsec 7200 and 1000
	 * s elapsed, 1,000,000 < 7,200,000 ms gives true.
	 */
	public boolean isExp() {
		return System.currentTimeMillis() -  createdate < expsec * 1000L;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	} 
	
	public OpenID getOpenID(){
		return new OpenID(token, openid);
	}
}
