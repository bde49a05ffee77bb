/*
 * Provides admin pages for language packages stored as .properties files in
 * WEB-INF/verip/lang/alternative/. langlist lists the packages and, on tab 1, loads the selected
 * one's text. savelangobj writes a package, deletelangobj renames it to a timestamped .bak, and
 * refreshlang asks PageMessage to reload. Every file name taken from the request goes through
 * langFile, which confines it to that directory.
 */
package zt.verip.web.core.actions;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.PageMessage;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(module = "core", name = "/veripcore", forwards = { @Forward(name = "langlist", uri = "/WEB-INF/views/public/admin/langlist.jsp", type = ForwardType.PURE_URI),

@Forward(name = "langlist_noui", uri = "/WEB-INF/views/public/admin/langlist_noui.jsp", type = ForwardType.PURE_URI) }, key = "1")
public class VeripCoreLangAdminAction {

    private static File langFile(VeripRequestContext ctx, String name) throws IOException {
	File base = ctx.getFile("WEB-INF/verip/lang/alternative/");
	File file = ctx.getFile("WEB-INF/verip/lang/alternative/" + name);
	// The trailing separator makes the prefix test require a real child, so "alternative2/x" fails
	// it. A name such as "../x.properties" resolves outside base and throws.
	String basePath = base.getCanonicalPath() + File.separator;
	if (!file.getCanonicalPath().startsWith(basePath)) {
	    throw new IOException("Invalid language package name: " + name);
	}
	return file;
    }

    @OMSView(csrf = false)
    public String langlist_noui(VeripRequestContext ctx) {

	langlist(ctx);

	return "langlist_noui";
    }

    @OMSView(csrf = false)

    public String langlist(VeripRequestContext ctx) {

	ctx.checkRolesForwardInner("admin,root");

	ctx.setParamsToRequest("");

	int tab = ctx.i("tab");

	ctx.add("tab", tab);

	ctx.act("tab_act_" + tab);

	try {

	    File dir = ctx.getFile("WEB-INF/verip/lang/alternative/");

	    if (!dir.exists()) {

		dir.mkdirs();

	    }

	    // Only names ending in .properties are listed, so the .bak copies made by deletelangobj
	    // stay hidden.
	    File[] fs = dir.listFiles(new FileFilter() {

		@Override
		public boolean accept(File pathname) {
		    return pathname.getName().endsWith(".properties");
		}

	    });

	    DataList<LangPackage> langpack = new DataList();
	    
	    LangPackage cur =  ctx.mapx(LangPackage.class);

	    for (File f : fs) {

		// A file whose LangPackage cannot be built is skipped, so one bad file does not empty the
		// list.
		try {

		    LangPackage lp = new LangPackage(f);

		    langpack.add(lp);

		} catch (Throwable tx) {
		}

	    }
	    
	    // Tab 1 is the edit view: the package named in the request is shown together with its file
	    // read as UTF-8.
	    if(tab==1){
		
		ctx.add("curlang", cur);
		
		File file =  langFile(ctx, cur.getName());
		
		ctx.add("curcontent", IO.readToString(file, "utf-8"));
		
		
		
	    }
	    
	    ctx.add("langlist", langpack);

	} catch (Exception ex) {

	}
	return "langlist";
    }

    @OMSView
    public String deletelangobj(VeripRequestContext ctx) {

	ctx.checkRolesForwardInner("admin,root");
	
	int code = 406;
	
	try {
	    
	    LangPackage lp = ctx.mapx(LangPackage.class);
	    File file =  langFile(ctx, lp.getName());
	    file.renameTo(langFile(ctx, lp.getName() + "." + System.currentTimeMillis() + ".bak"));
	    
	    ctx.log("Delete Lang(Rename)", lp.getName());
	    code = 200;
	    
	    
	} catch (Throwable tx) {
	    tx.printStackTrace();
	}
	return ctx.xmld(code, "");
    }

    @OMSView
    public String savelangobj(VeripRequestContext ctx) {

	ctx.checkRolesForwardInner("admin,root");
	int code = 406;
	try {

	    int tab = ctx.i("tab");// 0:new/1:edit

	    LangPackage lp = ctx.mapx(LangPackage.class);

	    // A langid whose getValid result is the empty string is rejected with 406 before any file
	    // is touched.
	    if ("".equals(lp.getValid(lp.getLangid()))) {

		throw new Exception();

	    }

	    File file = langFile(ctx, lp.getName());
	    
	    if(tab==0){

	    // For a new package the code is raised to 405 first. An existing file with that name, or
	    // any later failure, then answers 405 rather than 406.
	    code = 405;
	    if(file.exists()){
		
		throw new Exception();
	    }
	    }
	    
	    
	    String lc = ctx.vg("langcontent");
	    
	    // Each \n becomes \r\n before the text is saved as UTF-8.
	    lc = StringHelper.$replace(lc,"\n","\r\n");
	    
	    IO.saveString(file, lc,"utf-8");
	    
	    ctx.log("Update/Save Lang", lp.getName());
	    

	    code = 200;
	} catch (Throwable tx) {
	}

	return ctx.xmld(code, "");
    }
    
    @OMSView(csrf= false)
    public String refreshlang(VeripRequestContext ctx){
	
	int code = 406;
	try{
	    
	    PageMessage.reload();
	    
	    code = 200;
	}catch(Throwable tx){
	    
	}
	
	return ctx.xmld(code, "");
    }

}
