/*
 * Builds the face navigation menu config when the application starts and registers it with
 * NavMenuConfigFactory.
 */
package zt.verip.web.core.face;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.core.InitObject;
import zt.verip.web.core.face.nav.DefaultNavMenuNode;
import zt.verip.web.core.face.nav.NavMenuConfigFactory;
import zt.verip.web.core.face.nav.NavMenuNodeConfig;
import zt.verip.web.tags.MsgFormat;

@Init
public class FaceInit implements InitObject {

	NavMenuNodeConfig frames;

	@Override
	public void init(GlobalContext globalContext) {
		initNav();
	}
	
	private void initNav() {
		frames = new NavMenuNodeConfig("jtrip_face", "oms.nav.faces.guides",
				new DefaultNavMenuNode());
		
		// The entries are appended under the root in this chained order; frames must already
		// exist, because add reads it.
		add("sysguides", "oms.omsface.top", "omsface.oms?omsv=top")
			.add("faceadmin","oms.sysmenu.framefaceadmin", "framefaceadmin.oms")
			.add("facepropadmin", "oms.sysmenu.appconfigs", "systemproperties.oms?omsv=list")
			.add("indextemplate", "oms.sysmenu.indexadmin", "indexadmin.oms?omsv=veripappconfig")
			.add("sqlconfig", "oms.sysmenu.sqlconfig", "sqlconfig.oms")
			.add("globalnav", "oms.sysmenu.globalnav", "globalnav.oms")
			;
		

		NavMenuConfigFactory.getInstance().addConfig(frames);
	}
	
	/**
	 * Appends a DefaultNavMenuNode with id jtrip_faces_<name>, a label resolved through MsgFormat,
	 * the action name <name>_act and the URL. It returns this so that calls can chain.
	 */
	private FaceInit add(String name,String lang, String url) {
		frames.getRoot().getSubNodes()
		.add(new DefaultNavMenuNode("jtrip_faces_" + name, MsgFormat.format(lang), name+ "_act", url));
		return this;
	}

}
