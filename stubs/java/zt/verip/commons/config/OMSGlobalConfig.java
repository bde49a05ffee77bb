/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.config;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The global configs of the application (WEB-INF/configs/oms-global-configs.xml): the default
 * values of the system properties, given as
 * &lt;property name="..." value="..."/&gt; elements. They are handed to SystemConfig, whose
 * saved values override them.
 */
public class OMSGlobalConfig {

	private static final OMSGlobalConfig instance = new OMSGlobalConfig();

	private OMSGlobalConfig() {
	}

	public static OMSGlobalConfig getInstance() {
		return instance;
	}

	/** Reads the file; a missing or broken file gives no defaults. */
	public void loadConfigs(String path) {
		Map<String, String> defaults = new LinkedHashMap<String, String>();
		File f = new File(path);
		if (f.isFile()) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				Document doc = dbf.newDocumentBuilder().parse(f);
				defaults = SystemConfig.readProperties(doc);
			} catch (Exception ex) {
				System.out.println("[ERROR] Can not read " + path + ": " + ex);
			}
		} else {
			System.out.println("[WARNNING] No global configs at " + path);
		}
		SystemConfig.getInstance().setDefaults(defaults);
	}
}
