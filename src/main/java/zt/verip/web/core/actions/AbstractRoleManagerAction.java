/*
 * Gives each module subclass admin views over the roles that belong to it. Roles are read from the
 * live OmsContext, either as XML or for a page. Adds and updates go to OMSConfig, then to the live
 * context, then are written to WEB-INF/configs/oms-core-configs.xml. getMoudle() and
 * getMoudleRoleRoot() supply the module and parent of every saved role and gate every delete.
 */
package zt.verip.web.core.actions;

import java.util.Collection;

import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.config.RoleNode;
import zt.verip.web.core.config.xml.OMSConfig;
import zt.verip.web.core.config.xml.OMSXMLRole;

/**
 * 权限管理控制抽象类
 *
 */
public abstract class AbstractRoleManagerAction {

	public abstract String getMoudle();

	public abstract String getMoudleRoleRoot();

	/**
	 * 返回允许访问资源的角色,默认为admin,root,集成者可重写该方法
	 * @return 返回允许访问本类的角色名称集
	 * 
	 */
	public String allowRoles(){
		return "admin,root";
	}

	/**
	 * 以XML方式列出所有的与模块匹配的角色
	 *
	 */
	@OMSView(csrf = false,xml=true)
	public String listMoudleRolesXML(VeripRequestContext ctx) {
		String md = getMoudle();
		try {
			Collection<RoleNode> cr = OmsContext.getContext().listRolesByModule(
					md);
			StringBuffer str = new StringBuffer();
			for(RoleNode rn:cr){
				str.append(Sys.toXMLTag(rn, "role"));
			}
			ctx.setx(200, str);
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	/**
	 * 列出所有的与模块匹配的角色
	 *
	 */
	@OMSView(csrf = false)
	public String listMoudleRoles(VeripRequestContext ctx) {
		ctx.checkRolesForwardInner(allowRoles());
		String md = getMoudle();
		ctx.add("list", OmsContext.getContext().listRolesByModule(md));
		return "listMoudleRoles";
	}

	/**
	 * 添加或者更新角色
	 *
	 */
	@OMSView(csrftoken = false)
	public String addOrUpdateMoudleRole(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner(allowRoles());
			OMSXMLRole omsr = Sys.mappingx(ctx.getRequest(), OMSXMLRole.class);
			// Module and parent are overwritten from the subclass, whatever the request sent.
			omsr.setModule(getMoudle());
			omsr.setParent(getMoudleRoleRoot());
			// All four fields must be non-empty; otherwise the bare exception becomes a 400 reply
			// before anything is stored.
			if (omsr.getName() == null || "".equals(omsr.getName())
					|| omsr.getParent() == null || "".equals(omsr.getParent())
					|| omsr.getDisplay() == null || "".equals(omsr.getDisplay())
					|| omsr.getModule() == null || "".equals(omsr.getModule())) {
				throw new Exception();
			}
			// Config first, then live context, then the file write; a failed write still leaves
			// both in-memory copies updated while the caller gets 400.
			OMSConfig.getInstance().addOrUpdate(omsr);
			OmsContext.getContext().addRoleNode(omsr.toRoleNode());
			// 保存到模块配置之中;
			OMSConfig.getInstance()
					.saveConfigs(
							Sys.get("app.path")
									+ "/WEB-INF/configs/oms-core-configs.xml");
			ctx.set(200);
		} catch (Exception e) {
			ctx.setx(400, Sys.printExceptionToString(e));
		}
		return "xml";
	}

	/**
	 * 删除角色
	 *
	 */
	@OMSView(csrftoken = false)
	public String deleteMoudleRole(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner(allowRoles());
			String name = ctx.vg("name");
			RoleNode rn = OmsContext.getContext().findRole(name);
			// Only a role whose module and parent both match this subclass is removed from context
			// and config and saved; any other name gets 401.
			if (getMoudle().equals(rn.getModule())
					&& getMoudleRoleRoot().equals(rn.getParent())) {
				OmsContext.getContext().removeRoleNode(name);
				OMSConfig.getInstance().removeRole(name);
				OMSConfig
						.getInstance()
						.saveConfigs(
								Sys.get("app.path")
										+ "/WEB-INF/configs/oms-core-configs.xml");
				ctx.set(200);
			} else {
				ctx.set(401);
			}
		} catch (Exception e) {
			ctx.setx(400, Sys.printExceptionToString(e));
		}
		return "xml";
	}

}
