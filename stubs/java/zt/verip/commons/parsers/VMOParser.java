/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.parsers;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.annotation.VMO;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.management.IVeripManagementObject;
import zt.verip.commons.management.VeripManagementFactory;

/**
 * Registers an instance of each @VMO class implementing IVeripManagementObject with the
 * VeripManagementFactory.
 */
@Parser
public class VMOParser extends AbstractParser {

	@Override
	public String getId() {
		return "verip_commons_vmo_parser";
	}

	@Override
	public int getParserOrder() {
		return 0;
	}

	@Override
	public void parse(Class<?> c) {
		if (c.getAnnotation(VMO.class) == null) {
			return;
		}
		if (!IVeripManagementObject.class.isAssignableFrom(c)) {
			System.out.println("[ERROR] " + c.getName() + " has @VMO but is not an IVeripManagementObject!");
			return;
		}
		try {
			VeripManagementFactory.getInstance().addVMO((IVeripManagementObject) c.getDeclaredConstructor().newInstance());
		} catch (Throwable tx) {
			System.out.println("[ERROR] Can not create VMO " + c.getName() + ": " + tx);
		}
	}
}
