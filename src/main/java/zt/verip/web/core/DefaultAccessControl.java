/*
 * Decides whether a servlet request may reach a resource, applying the AccessSupport rules in a
 * fixed order: client IP prefixes first, then login, then role lists. A null result means the
 * request passes. Otherwise the method returns a page to redirect to, or returns "xml" after
 * storing an XML status snippet in the request attribute "xml" when the setting asks for XML
 * forwarding. Login state and roles come from the GlobalContext user support, and the role
 * hierarchy comes from OmsContext.
 */
package zt.verip.web.core;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.GlobalContext;
import zt.verip.web.core.config.AccessSupport;
import zt.verip.web.core.config.RoleNode;

public class DefaultAccessControl implements IAccessControl
{

    @Override
    public String check(HttpServletRequest request, AccessSupport access)
    {
        OmsContext oc = OmsContext.getContext();
        WebRequestUserAuthContext curctx = new WebRequestUserAuthContext(request);

        String ip = request.getRemoteAddr();
        if (ip == null) ip = "";

        boolean aips = true;
        boolean fips = false;
        if (access.getIPAllow() != null && access.getIPAllow().length > 0)
        {
            aips = false;
            for (String aip : access.getIPAllow())
            {
                if (aip != null && !"".equals(aip) && ip.startsWith(aip))
                {
                    aips = true;
                    break;
                }
            }
        }
        else {
            aips = true;
        }

        if (access.getIPForbid() != null &&
            access.getIPForbid().length > 0)
        {
            for (String aip : access.getIPForbid())
            {
                if (aip != null && !"".equals(aip) && ip.startsWith(aip))
                {
                    fips = true;
                    break;
                }
            }
        }

        if (!(aips && !fips))
        {
            if(! access.isXMLForward() )
                return access.getNoRolePage();
            else {
                request.setAttribute("xml", "<c>400</c>");
                return "xml";
            }
        }

        GlobalContext gc = GlobalContext.getInstance();
        // When no user support is configured, or the resource needs no login, the IP checks alone
        // decide and the role lists are ignored.
        if (gc.getUserSupport() == null
            || !access.needLogin()) return null;


        if (!gc.getUserSupport().isLogin(curctx))
        {
            if(! access.isXMLForward() )
                return access.getLoginPage();
            else {
                request.setAttribute("xml", "<c>400</c>");
                return "xml";
            }
        }
        else
        {
            String allow = access.getAllowRoles();
            String forbid = access.getForbidRoles();
            // Empty role strings count as no restriction. A forbid entry needs an exact name match
            // against one of the user's comma-separated roles.
            if (allow != null || forbid != null)
            {
                String role = gc.getUserSupport().getCurrentUserRoles(curctx);
                String[] roles = role.split(",");

                boolean isForbid = false;
                if (forbid != null && !"".equals(forbid))
                {
                    String[] fb = forbid.split(",");
                    for (int i = 0; i < roles.length && !isForbid; i++)
                    {
                        for (int j = 0; j < fb.length && !isForbid; j++)
                        {
                            if (fb[j].equals(roles[i]))
                                isForbid = true;
                        }
                    }
                }
                else isForbid = false;



                boolean isAllow = false;
                if (allow != null && !"".equals(allow))
                {
                    String[] fb = allow.split(",");
                    for (int i = 0; i < roles.length && !isAllow; i++)
                    {
                        for (int j = 0; j < fb.length && !isAllow; j++)
                        {
                            // For each allowed role, the loop walks from its RoleNode up through
                            // its parents. The user passes if any of their roles equals the
                            // allowed role or one of its ancestors, so allowing "editor" whose
                            // parent is "admin" also admits an admin. A role name that findRole
                            // does not resolve adds nothing.
                            RoleNode rn = oc.findRole(fb[j]);
                            while (rn != null)
                            {
                                if (rn.getName().equals(roles[i]))
                                {
                                    isAllow = true;
                                    break;
                                }
                                rn = rn.getParentNode();
                            }
                        }
                    }
                }
                else
                {
                    isAllow = true;
                }

                // Role failures report code 405 in XML mode, while IP and login failures report
                // 400.
                if (!isAllow || isForbid )
                {
                    if(! access.isXMLForward() )
                        return access.getNoRolePage();
                    else {
                        request.setAttribute("xml", "<c>405</c>");
                        return "xml";
                    }
                }
            }
        }

        return null;
    }
}
