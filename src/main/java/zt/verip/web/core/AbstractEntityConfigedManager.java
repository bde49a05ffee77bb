/*
 * Guards entity operations by role. Each checkXxxRoles method builds a config key from a prefix
 * and the entity's lower-cased simple class name, and falls back to a per-operation key. It then
 * requires login plus one of admin, root or the configured roles. Configured roles are read
 * through ctx.sc and enforced through the context's forward-style login and role checks. The
 * operated class is resolved by name with Class.forName, and the other hooks are defaults that do
 * nothing or return null or false.
 */
package zt.verip.web.core;

public class AbstractEntityConfigedManager extends AbstractEntityOperator {
	@Override
	public Class<?> getOperatorClass(VeripRequestContext ctx) {
		// The class name comes from the "__clz" value via ctx.vg. A missing or unknown name makes
		// Class.forName fail, and the method returns null instead of throwing.
		String v = ctx.vg("__clz");
		try {
			return Class.forName(v);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public Class<?> getOperatorClass(VeripRequestContext ctx, String clzkey) {
		try {
			return Class.forName(clzkey);
		} catch (Exception ex) {
			return null;
		}
	}

	public static void cr(VeripRequestContext ctx, String... rs) {
		// Login is checked before roles. admin and root are always accepted, and only non-empty
		// extra names are appended; for example, rs = {"editor", "", null} gives
		// "admin,root,editor".
		ctx.checkLoginForwardInner();
		String adm = "admin,root";
		if (rs != null && rs.length > 0) {
			for (int i = 0; i < rs.length; i++) {
				if (rs[i] != null && !"".equals(rs[i])) {
					adm += "," + rs[i];
				}
			}
		}
		ctx.checkRolesForward(adm);
	}

	public String getConfigPrefix() {
		return "AS_ROLES__";
	}

	public static void crc(VeripRequestContext ctx, String cfg, String opt) {
		String[] cfgs = null;
		try {
			// The entity-specific setting wins, and the per-operation one is tried only when it is
			// null or empty. If the lookup throws, cfgs stays null and only admin and root are
			// accepted.
			String s = ctx.sc(cfg);
			if (s == null || "".equals(s)) {
				s = ctx.sc(opt);
			}
			if (s != null && !"".equals(s)) {
				cfgs = s.split(",");
			}
		} catch (Exception ex) {

		}
		if (cfgs != null) {
			cr(ctx, cfgs);
		} else {
			cr(ctx);
		}
	}

	@Override
	public void checkReadRoles(VeripRequestContext ctx, Class<?> c) {
		// For an entity class Article this reads "AS_ROLES__article" first, then "AS_ROLES__READ".
		crc(ctx, getConfigPrefix() + c.getSimpleName().toLowerCase(), getConfigPrefix() + "READ");
	}

	@Override
	public void checkListRoles(VeripRequestContext ctx, Class<?> c) {
		crc(ctx, getConfigPrefix() + c.getSimpleName().toLowerCase(), getConfigPrefix() + "LIST");
	}

	@Override
	public void checkShowRoles(VeripRequestContext ctx, Class<?> c, Object o) {
		crc(ctx, getConfigPrefix() + c.getSimpleName().toLowerCase(), getConfigPrefix() + "SHOW");
	}

	@Override
	public void checkDeleteRoles(VeripRequestContext ctx, Class<?> c, Object o) {
		crc(ctx, getConfigPrefix() + c.getSimpleName().toLowerCase(), getConfigPrefix() + "DELETE");
	}

	@Override
	public void checkDelFlagRoles(VeripRequestContext ctx, Class<?> c, Object o) {
		crc(ctx, getConfigPrefix() + c.getSimpleName().toLowerCase(), getConfigPrefix() + "DELFLAG");
	}

	@Override
	public boolean preDelete(VeripRequestContext ctx, Class<?> c, Object o) {
		return false;
	}

	@Override
	public void postDelete(VeripRequestContext ctx, Class<?> c, Object o) {

	}

	@Override
	public void postDeleteFlag(VeripRequestContext ctx, Class<?> c, Object o) {

	}

	@Override
	public void postCreate(VeripRequestContext ctx, Class<?> c, Object o) {

	}

	@Override
	public void postUpdate(VeripRequestContext ctx, Class<?> c, Object o) {

	}

	@Override
	public void checkSaveRoles(VeripRequestContext ctx, Class<?> c) {
		crc(ctx, getConfigPrefix() + c.getSimpleName().toLowerCase(), getConfigPrefix() + "SAVE");
	}

	@Override
	public void checkCreateRoles(VeripRequestContext ctx, Class<?> c, Object o) {
		crc(ctx, getConfigPrefix() + c.getSimpleName().toLowerCase(), getConfigPrefix() + "CREATE");
	}

	@Override
	public void checkUpdateRoles(VeripRequestContext ctx, Class<?> c, Object o) {
		crc(ctx, getConfigPrefix() + c.getSimpleName().toLowerCase(), getConfigPrefix() + "UPDATE");
	}

	@Override
	public String getUpdateFields(VeripRequestContext ctx, Class<?> c) {
		return null;
	}

	@Override
	public String getReadFields(VeripRequestContext ctx, Class<?> c) {
		return null;
	}

	@Override
	public String setSaveDefaultValues(VeripRequestContext ctx, Class<?> c, Object o) {
		return null;
	}

	@Override
	public String setUpdateDefaultValues(VeripRequestContext ctx, Class<?> c, Object o) {
		return null;
	}

	@Override
	public void operationLog(VeripRequestContext ctx, String op, Class<?> c, Object o, Object... remarks) {

	}

}
