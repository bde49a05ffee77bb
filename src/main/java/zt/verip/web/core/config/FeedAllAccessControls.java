/*
 * Copies access settings from OMSConfig properties into each registered Action and its Views,
 * writing their package-private fields directly. Action keys use the oms.actions. prefix plus the
 * action name; view keys use oms.views. plus the action name and view name. feedAllAccessControls
 * runs once per class load, while resetActionAccess reloads a single action and its views whenever
 * called.
 */
package zt.verip.web.core.config;

import java.util.Collection;

import zt.verip.web.core.config.xml.OMSConfig;

public final class FeedAllAccessControls {
	/**
	 * Makes repeat calls of feedAllAccessControls return at once; resetActionAccess does not check
	 * it.
	 */
	static boolean inited = false;

	public static final void feedAllAccessControls() {
		if (inited) {
			return;
		}
		inited = true;
		Collection<Action> as = ActionFactory.getInstance().actions.values();
		for (Action act : as) {
			FeedAllAccessControls.resetActionAccess(act);
		}
	}

	public static final void resetActionAccess(String name) {
		Action act = ActionFactory.getInstance().getAction(name);
		if (act == null) {
			return;
		}
		FeedAllAccessControls.resetActionAccess(act);
	}

	public static final void resetActionAccess(Action act) {
		OMSConfig oc = OMSConfig.getInstance();
		// For action /user the keys read include oms.actions./user.allow.roles. The two flags are
		// true only when the property equals true ignoring case, so null or any other text gives
		// false.
		act.allowRoles = oc.getProperty("oms.actions." + act.getName()
				+ ".allow.roles");
		act.forbidRoles = oc.getProperty("oms.actions." + act.getName()
				+ ".forbid.roles");
		act.loginPage = oc.getProperty("oms.actions." + act.getName()
				+ ".loginpage");
		act.noRolePage = oc.getProperty("oms.actions." + act.getName()
				+ ".norolepage");
		act.isNeedLogin = "true".equalsIgnoreCase(oc.getProperty("oms.actions."
				+ act.getName() + ".isneedlogin"));
		act.isXMLForward = "true".equalsIgnoreCase(oc.getProperty("oms.actions."
				+ act.getName() + ".isxmlforwad"));

		String aip = oc.getProperty("oms.actions." + act.getName()
				+ ".allowiplist");
		String fip = oc.getProperty("oms.actions." + act.getName()
				+ ".forbidiplist");
		// Null or empty becomes an empty array; otherwise the text is split on commas without
		// trimming, so "a, b" yields "a" and " b".
		if (aip == null || "".equals(aip)) {
			act.ipallow = new String[0];
		} else {
			act.ipallow = aip.split(",");
		}
		if (fip == null || "".equals(fip)) {
			act.ipforbid = new String[0];
		} else {
			act.ipforbid = fip.split(",");
		}
		// Stored as read, so these can be null while the arrays are empty.
		act.aipstring = aip;
		act.fipstring = fip;
		
		Collection<View> aav = act.views.values();
		for (View av : aav)
		{
			// View keys nest the view name under the action name, as in
			// oms.views./user.list.allow.roles; only this action's views are reset.
			av.allowRoles = oc.getProperty("oms.views." + act.getName() + "."
					+ av.getName() + ".allow.roles");
			av.forbidRoles = oc.getProperty("oms.views." + act.getName() + "."
					+ av.getName() + ".forbid.roles");
			av.loginPage = oc.getProperty("oms.views." + act.getName() + "."
					+ av.getName() + ".loginpage");
			av.noRolePage = oc.getProperty("oms.views." + act.getName() + "."
					+ av.getName() + ".norolepage");
			av.isNeedLogin = "true".equalsIgnoreCase(oc.getProperty("oms.views."
					+ act.getName() + "." + av.getName() + ".isneedlogin"));
			av.isXMLForward = "true".equalsIgnoreCase(oc.getProperty("oms.views."
					+ act.getName() + "." + av.getName() + ".isxmlforwad"));
			aip = oc.getProperty("oms.views." + act.getName() + "."
					+ av.getName() + ".allowiplist");
			fip = oc.getProperty("oms.views." + act.getName() + "."
					+ av.getName() + ".forbidiplist");
			if (aip == null || "".equals(aip)) {
				av.ipallow = new String[0];
			} else {
				av.ipallow = aip.split(",");
			}
			if (fip == null || "".equals(fip)) {
				av.ipforbid = new String[0];
			} else {
				av.ipforbid = fip.split(",");
			}
			av.aipstring = aip;
			av.fipstring = fip;
		}

	}

}
