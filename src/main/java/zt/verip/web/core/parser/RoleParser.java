/*
 * Adds a RoleNode to OmsContext for each Role listed in a class's DefineRole annotation and in
 * every DefineRole inside a DefineRoles annotation; a class may carry both.
 */
package zt.verip.web.core.parser;

import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.DefineRole;
import zt.verip.web.core.annotation.DefineRoles;
import zt.verip.web.core.annotation.Role;
import zt.verip.web.core.config.RoleNode;

/**
 * The Class RoleParser.
 */
public class RoleParser {
	/**
	 * Parses the class.
	 * 
	 * @param c
	 *            the c
	 */
	protected static void parseClass(Class<?> c) {

		if (c == null) {
			return;
		}
		// No exceptions are caught here; the OMSParser callers catch them per class.
		DefineRole dr = c.getAnnotation(DefineRole.class);
		if(dr!=null){
			Role[] rs = dr.roles();
			for(Role r:rs){
				OmsContext.getContext().addRoleNode(RoleNode.fromConfig(dr, r));
			}
		}
		DefineRoles drs = c.getAnnotation(DefineRoles.class);
		if(drs!=null){
			DefineRole[] d = drs.values();
			for(DefineRole dc:d){
				Role[] rs = dc.roles();
				for(Role r:rs){
					OmsContext.getContext().addRoleNode(RoleNode.fromConfig(dc, r));
				}
			}
		}

	}

}
