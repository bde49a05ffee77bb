/*
 * Carries a provider user id, an optional token and an optional unionid. The openid is fixed at
 * construction, while token and unionid can be set later.
 */
package zt.verip.web.core.oauth;

/**
 * OPEN的用户ID信息
 *
 */
public class OpenID {
	
	public OpenID(String openid){
		this.openid = openid;
	}
	
	public OpenID(String token,String openid){
		this.token = token;
		this.openid = openid;
	}
	
	private String openid;
	
	private String token;
	
	public String getOpenid() {
		return openid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * A null token or unionid prints as "null".
	 */
	public String toString(){
		return "{OPENID [OPENID] " + openid + " [TOKEN]" + token + " [UNIONID]" + unionid +"}";
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	private String unionid;
	
	
}
