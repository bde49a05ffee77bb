/*
 * Builds a list of RoleNode entries from a comma-separated role name string by looking each name
 * up in OmsContext; a name with no role adds null.
 */
package zt.verip.web.core;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.config.RoleNode;

public class RoleList extends DataList<RoleNode>
{

	private static final long serialVersionUID = 3098560030674968683L;

	public static RoleList findByPrimaryKey(String roles)
	{
		RoleList rl = new RoleList();
		try
		{
			String[] rs = roles.split(",");
			for (String r : rs)
			{
				RoleNode rn = OmsContext.getContext().findRole(r);
				rl.add(rn);
			}
		}
		catch (Throwable tx)
		{
		}
		return rl;
	}

}
