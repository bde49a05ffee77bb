/*
 * Runs on every request, since fitType always returns true. It exposes each entry of the XML table
 * "ApplicationSystemConfigs" as a request attribute named "ASC__" plus its key, with dots turned
 * into underscores. It then selects page extensions for the request context. The two steps sit in
 * separate try blocks, so a failed table read still lets extensions load.
 */
package zt.verip.web.core.actions;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.util.StringHelper;
import zt.verip.commons.xmldatabase.XMLDataTable;
import zt.verip.commons.xmldatabase.XMLDatabase;
import zt.verip.commons.xmldatabase.XMLNodeEntity;
import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;
import zt.verip.web.core.eappui.PageExtensionManager;

@PublicSetter
public class SystemConfigPublicSetter implements IPublicSetter {

	@Override
	public boolean fitType(HttpServletRequest request, Action action, View omsv, ForwardView fv) {
		return true;
	}

	@Override
	public void setObjects(HttpServletRequest request) {
		try {
			XMLDataTable<? extends XMLNodeEntity> t = XMLDatabase.getInstance().getTable("ApplicationSystemConfigs");
			if (t != null) {
				List<? extends XMLNodeEntity> xp = t.getList();
				if (xp != null) {
					for (XMLNodeEntity e : xp) {
						if (e == null) {
							continue;
						}
						// A null key becomes "null" through string concatenation; "site.title" is
						// exposed as "ASC__site_title".
						String key = e.getKey() + "";
						if (key.indexOf('.') >= 0) {
							key = StringHelper.$replace(key, ".", "_");
						}
						request.setAttribute("ASC__" + key, e);
					}
				}
			}
		} catch (Throwable ex) {
		}
		// load extension
		try {
			VeripRequestContext ctx = VeripRequestContext.getContext(request);
			PageExtensionManager.getInstance().selectExtensions(ctx);
		} catch (Throwable tx) {
			tx.printStackTrace();
		}
	}

}
