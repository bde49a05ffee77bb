/*
 * Mutable holder for the openid and nickname of a user returned by third-party authentication.
 * toString prints both, showing unset values as "null".
 */
package zt.verip.web.core.oauth;

/**
 * 第三方认证后取得的用户信息
 */
public class UserInfo {

	private String openid;

	private String nickname;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String toString() {
		return "{UserInfo [OPENID] " + openid + " [NICKNAME] " + nickname + "}";
	}
}
