package zt.verip.web.core.access;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * One access rule read from a "rule" element. checktype holds one of the CT_ constants, and
 * accesspassword is kept both raw and split into the ups map.
 */
public class AccessConfig extends XMLNode {
	/**
	 * serialVersion UID.
	 */
	private static final long serialVersionUID = 4295058817595019853L;

	public static final int CT_NONE = 0;// no check;
	public static final int CT_CUR_CTX = 1; // check current request ctx;
	public static final int CT_RANDOM_CHECK = 2;// check rid and rdid;
	public static final int CT_USER_CHECK = 3;// check user and password or
												// ticket;

	private String name;
	private String allowips;
	private String allowroles;
	private int checktype;
	private String accesspassword;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AccessConfig(Node n) {
		super(n);
		parse();
	}

	public AccessConfig() {

	}

	@Override
	protected void parse() {
		if (node == null)
			return;
		name = getAttribute("name");
		allowips = getAttribute("allowips");
		allowroles = getAttribute("allowroles");
		checktype = getIntAttr("checktype", new int[0]);
		accesspassword = getAttribute("accesspassword");

		// Must run after accesspassword is read so that getPass and hasPass see the parsed pairs.
		extAP();
	}

	/**
	 * Writes the same attribute names that parse reads, so the output can be loaded again as a
	 * rule.
	 */
	public String getXMLTextString() {
		String s = "<rule";
		s += XML.p("name", name);
		s += XML.p("allowips", allowips);
		s += XML.p("allowroles", allowroles);
		s += XML.p("checktype", checktype);
		s += XML.p("accesspassword", accesspassword);
		s += "/>";
		return s;
	}

	/**
	 * @return the allowips
	 */
	public String getAllowips() {
		return allowips;
	}

	/**
	 * @param allowips
	 *            the allowips to set
	 */
	public void setAllowips(String allowips) {
		this.allowips = allowips;
	}

	/**
	 * @return the allowroles
	 */
	public String getAllowroles() {
		return allowroles;
	}

	/**
	 * @param allowroles
	 *            the allowroles to set
	 */
	public void setAllowroles(String allowroles) {
		this.allowroles = allowroles;
	}

	/**
	 * @return the checktype
	 */
	public int getChecktype() {
		return checktype;
	}

	/**
	 * @param checktype
	 *            the checktype to set
	 */
	public void setChecktype(int checktype) {
		this.checktype = checktype;
	}

	/**
	 * @return the accesspassword
	 */
	public String getAccesspassword() {
		return accesspassword;
	}

	/**
	 * @param accesspassword
	 *            the accesspassword to set
	 */
	public void setAccesspassword(String accesspassword) {
		this.accesspassword = accesspassword;
		// Re-parses on every set so that the ups map never lags behind the raw string.
		this.extAP();
	}

	private Map<String, String> ups = new HashMap<String, String>();

	// splits "user:pass;user:pass" into the ups map
	private void extAP() {
		ups.clear();
		if (accesspassword != null && !"".equals(accesspassword.trim())) {
			String ap = accesspassword.trim();
			String[] aps = ap.split(";");
			for (String s : aps) {
				try {
					String[] up = s.split(":", 2);
					if (up.length == 2)
						ups.put(up[0].trim(), up[1].trim());
				} catch (Exception ig) {
				}
			}
		}
	}

	public String getPass(String uid) {
		return ups.get(uid);
	}

	public boolean hasPass(String uid) {
		return ups.containsKey(uid);
	}
}
