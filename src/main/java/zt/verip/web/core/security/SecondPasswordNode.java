/*
 * Holds a second-password definition from a SecondPassword annotation, along with its codec and
 * the stored encoded password. It checks a candidate by encoding it with the same codec and
 * comparing case-insensitively. Encoding accepts md5, sha1 and base64 by name in any letter case,
 * leaves text unchanged when no codec is set, and throws VeripException for any other name.
 */
package zt.verip.web.core.security;

import java.io.Serializable;

import zt.verip.commons.VeripException;
import zt.verip.commons.codec.Base64;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.codec.SHA1;
import zt.verip.web.core.annotation.SecondPassword;

public class SecondPasswordNode  implements Serializable{
	
	private static final long serialVersionUID = 1803748545764862847L;
	public static final String SPASSWORD_CKEY="secondpasswords";
	public static final String SPASSWORD_SAVE_EVENT="verip_secondpassword_save";
	public static final String SPASSWORD_DELETE_EVENT="verip_secondpassword_delete";
	public static final String SPASSWORD_READ_EVENT="verip_secondpassword_read";
	public static final String SPASSWORD_SESSIONKEY_PREFIX="verip_secondpassword_flags_";
	public static final int NEED_VALID_CODE=10403;
	private SecondPassword passwordconfig;
	private String password;
	private String codec;
	
	public SecondPasswordNode(SecondPassword sp){
		this.passwordconfig=sp;
		this.codec=sp.codec();
	}
	@Override
	public SecondPasswordNode clone(){
		SecondPasswordNode p=new SecondPasswordNode(passwordconfig);
		return p;
	}
	/**
	 * Null or empty input returns "" before the codec is examined, so even an unknown codec does
	 * not throw for it. Every encoded result is lower-cased, base64 included.
	 */
	public static String encodePassword(String codec,String encpwd){
		if(encpwd==null||"".equals(encpwd))return "";
		if(codec==null||"".equals(codec))return encpwd;
		if("md5".equalsIgnoreCase(codec))
			return MD5.md5(encpwd).toLowerCase();
		if("sha1".equalsIgnoreCase(codec))
			return SHA1.sha1(encpwd).toLowerCase();
		if("base64".equalsIgnoreCase(codec))
			return Base64.encode(encpwd).toLowerCase();
		throw new VeripException("Unkown Password Codec: "+codec);
	}
	private String encodePassword(String encpwd){
		return encodePassword(this.codec,encpwd);
	}
	/**
	 * With no stored password this is always false, because equalsIgnoreCase(null) returns false.
	 */
	public boolean validPassword(String dpwd){
		String s=encodePassword(dpwd);
		return s.equalsIgnoreCase(this.getPassword());
	}
	public SecondPassword getPasswordconfig() {
		return passwordconfig;
	}

	public void setPasswordconfig(SecondPassword passwordconfig) {
		this.passwordconfig = passwordconfig;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	public String getCodec() {
		return codec;
	}
	public void setCodec(String codec) {
		this.codec = codec;
	}
	
}
