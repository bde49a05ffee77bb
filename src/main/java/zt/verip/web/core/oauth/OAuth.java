package zt.verip.web.core.oauth;

import zt.verip.web.core.VeripRequestContext;

/**
 * One provider's flow: build the auth URL, trade the code for a token, resolve the open ID, then
 * fetch the user info.
 */
public interface OAuth {
	
	/**
	 * 生成第三方认证的URL地址
	 * @param ctx VeripRequestContext对象
	 * @param providerKey 第三方的ID
	 * @param returnURL 当授权登录成功后重定向的地址
	 * @return
	 */
	public String getAuthURL(VeripRequestContext ctx,String providerKey,String returnURL);
	
	/**
	 * 从接口返回数据中获取AccessToken对象
	 * @return AccessToken对象
	 */
	public AccessToken getToken(VeripRequestContext ctx,String appid,String appSecret,String code);
	
	/**
	 * 获取OPEN的ID
	 * @param ctx
	 * @param token
	 * @return OpenID对象
	 */
	public OpenID getOpenID(VeripRequestContext ctx,AccessToken token);
	
	/**
	 * 获取用户的信息
	 * @param ctx
	 * @return UserInfo对象
	 */
	public UserInfo getUserInfo(VeripRequestContext ctx,AccessToken token,OpenID openID,String callbackurl,String referer);
}
