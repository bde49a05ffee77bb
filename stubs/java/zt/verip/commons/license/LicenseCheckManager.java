// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.license;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import zt.verip.commons.core.VeripRuntimeConfig;

/**
 * Licence checks. This stand-in knows no valid licence and makes none: every check refuses
 * (checkGrant throws LicenseCheckException, hasGrant is false), whatever the licence file,
 * settings or date. It still reports the licence file path, the machine code and the licence
 * items the modules require.
 * <p>
 * The licence file is {@code <app.path>/WEB-INF/verip/verip.lic} (app.path from
 * VeripRuntimeConfig); its content grants nothing here, so reload() reads nothing.
 */
public class LicenseCheckManager {
	private LicenseCheckManager() {
	}

	/** Refuses: no licence grants the item here. */
	public static void checkGrant(String item) {
		throw new LicenseCheckException("No valid licence grants " + item);
	}

	/** Always false: no licence grants anything here. */
	public static boolean hasGrant(String item) {
		return false;
	}

	/** Path of the licence file. */
	public static String path() {
		String app = null;
		try {
			app = VeripRuntimeConfig.getInstance().getValue("app.path");
		} catch (Throwable tx) {
		}
		if (app == null || "".equals(app))
			app = ".";
		return app + "/WEB-INF/verip/verip.lic";
	}

	/** Called after a licence file is saved; no licence grants anything here, so nothing is read. */
	public static void reload() {
	}

	/**
	 * The licence items the modules require, each as
	 * {@code <item require="..." id="..." name="..." def="..." grant="false"/>}.
	 */
	public static Object[] items() {
		List<String> ret = new ArrayList<String>();
		for (LicenseRequire r : LicenseRequireManager.getManager().getItems()) {
			for (LicenseItem i : r.items()) {
				ret.add("<item require=\"" + es(r.id()) + "\" id=\"" + es(i.id()) + "\" name=\"" + es(i.name())
						+ "\" def=\"" + es(i.def()) + "\" grant=\"false\"/>");
			}
		}
		return ret.toArray();
	}

	/**
	 * Code of this machine, to quote when asking for a licence: the first 16 hex digits of the
	 * SHA-256 of the host name and the hardware addresses of the network interfaces.
	 */
	public static String getMcode() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(InetAddress.getLocalHost().getHostName());
		} catch (Exception ex) {
		}
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				byte[] mac = nis.nextElement().getHardwareAddress();
				if (mac != null) {
					for (byte b : mac)
						sb.append(String.format("%02x", b));
				}
			}
		} catch (Exception ex) {
		}
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 8; i++)
				hex.append(String.format("%02X", d[i]));
			return hex.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static String es(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
