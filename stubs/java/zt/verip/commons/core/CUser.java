/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.lang.reflect.Method;
import java.util.Map;

import zt.verip.commons.GlobalContext;

/**
 * The record of one user as the current user support has it (see
 * AbstractUserSupport.getUserObject). getRaw is null when the user is not found; the getters read
 * the fields passWord, roles, trueName and nickName of a map record or the getters of a bean
 * record.
 */
public class CUser {

	private final Object raw;

	public CUser(String uid) {
		IUserSupport us = GlobalContext.getInstance().getUserSupport();
		Object o = null;
		if (us instanceof AbstractUserSupport) {
			o = ((AbstractUserSupport) us).getUserObject(uid);
		}
		this.raw = o;
	}

	public Object getRaw() {
		return raw;
	}

	public String getPassWord() {
		return field("passWord");
	}

	public String getRoles() {
		return field("roles");
	}

	public String getTrueName() {
		return field("trueName");
	}

	public String getNickName() {
		return field("nickName");
	}

	private String field(String name) {
		if (raw == null) {
			return null;
		}
		Object v = null;
		if (raw instanceof Map) {
			v = ((Map<?, ?>) raw).get(name);
		} else {
			try {
				Method m = raw.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
				v = m.invoke(raw);
			} catch (Exception ex) {
				v = null;
			}
		}
		return v == null ? null : v.toString();
	}
}
