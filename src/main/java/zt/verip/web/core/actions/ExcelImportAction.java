/*
 * Runs a two-step Excel import from the web in two parallel flows, basic and advanced. excelinfo
 * and excelinfoadv open a file under the app.path directory, parse it into a WorkBook, register it
 * in ExcelImportManager under a freshly generated excelId, and expose the chosen sheet's first
 * table and header row to the row-configuration view. saverows and saverowsadv later look the
 * workbook up by that excelId, process the requested range of rows, and report counts and result
 * lists on the request; docancel and docanceladv only echo view parameters. All four save and
 * cancel methods remove the workbook from the manager in a finally block, so a stored book lives
 * from excelinfo until one of them runs. The upload methods only put default view attributes on
 * the request.
 */
package zt.verip.web.core.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.core.DataList;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.excel.DefaultProcessor;
import zt.verip.web.core.excel.Excel;
import zt.verip.web.core.excel.ExcelImportManager;
import zt.verip.web.core.excel.ExcelRow;
import zt.verip.web.core.excel.ExcelTable;
import zt.verip.web.core.excel.ExcelWork;
import zt.verip.web.core.excel.MappingProcessor;
import zt.verip.web.core.excel.MappingRule;
import zt.verip.web.core.excel.WorkBook;
import zt.verip.web.core.excel.advimport.ExcelImporter;
import zt.verip.web.core.excel.advimport.ImportConfig;

/**
 * excel导入
 * 
 * 将所有导入操作放在一起，共用同样的代码
 *
 */
@OMSAction(module = "core", name = "/omsexcelimport", 
    forwards = { 
          @Forward(name = "upload", uri = "excelimportupload.jsp", type = ForwardType.ADMIN_JSP)
        , @Forward(name = "saverows", uri = "excelimportshowresult.jsp", type = ForwardType.ADMIN_JSP)
        , @Forward(name = "dorowconfig", uri = "excelimportrowconfig.jsp", type = ForwardType.ADMIN_JSP)
        , @Forward(name = "showcancel", uri = "excelimportshowcancel.jsp", type = ForwardType.ADMIN_JSP)
        
        , @Forward(name = "uploadadv", uri = "excelimportuploadadv.jsp", type = ForwardType.ADMIN_JSP)
        , @Forward(name = "saverowsadv", uri = "excelimportshowresultadv.jsp", type = ForwardType.ADMIN_JSP)
        , @Forward(name = "dorowconfigadv", uri = "excelimportrowconfigadv.jsp", type = ForwardType.ADMIN_JSP)
        , @Forward(name = "showcanceladv", uri = "excelimportshowcanceladv.jsp", type = ForwardType.ADMIN_JSP)
    }, key = "1")
public final class ExcelImportAction {
    
    // Both the base directory and base + "/" + name are made canonical, so ".." segments and
    // symbolic links are resolved before comparing; for example, with base "/srv/app" and name
    // "../etc/x" the candidate becomes "/srv/etc/x", which is not under "/srv/app", and an
    // IOException is thrown.
    private static File resolveUnder(String base, String name) throws IOException {
        File root = new File(base + "/").getCanonicalFile();
        File f = new File(base + "/" + name).getCanonicalFile();
        // Path.startsWith compares whole name elements rather than characters, so "/srv/app2/x"
        // does not count as lying under "/srv/app".
        if (!f.toPath().startsWith(root.toPath())) {
            throw new IOException("Invalid file: " + name);
        }
        return f;
    }
    
    /**
     * 根据配置，执行具体的导入，并反馈信息
     * 
     * @param request
     * @return
     */
    @OMSView
    public String saverows(HttpServletRequest request){
        // Counts only rows that were both mapped and post-processed without an exception; it stays
        // 0 when setup fails, and it is published after the finally block so the view always
        // receives it.
        int ok = 0;
        // Read outside the try so that the finally block can still remove the stored workbook when
        // any later step throws.
        String excelId = request.getParameter("excelId");
        
        try{
            //导入界面
            String importface = Sys.v(request, "importface");
            if(importface == null || "".equals(importface)){
                importface = "defaultimport";
            }
            request.setAttribute("importface", importface);
            
            //导入作用主键，可能没用
            String importfkey = Sys.v(request, "importfkey");
            if(importfkey == null || "".equals(importfkey)){
                importfkey = "";
            }
            request.setAttribute("importfkey", importfkey);
    
            
            //excel中的内容哪些被导入
            int from = Sys.getInt(request, "fromRow", 2);
            // fromRow and toRow are inclusive 0-based indexes into the table's rows, and both
            // default to 2, so with neither given exactly the row at index 2 is processed.
            int to = Sys.getInt(request, "toRow", 2);
    
            //excel
            WorkBook wb = ExcelImportManager.getInstance().getWorkBook(excelId);
            
            //sheet
            int work = Sys.getInt(request, "work", 1);
            
            //table
            ExcelTable et = wb.getWorks().get(work-1).getFirstTable();
            
            //bean, creater, property, map, select
            String bean = request.getParameter("beanClass");
            // The bean class comes straight from the beanClass parameter; if it is missing,
            // Class.forName throws, and the outer catch reports haserror 1.
            @SuppressWarnings("unchecked")
            Class clz = Class.forName(bean);
            
            // createrClass is only handed to DefaultProcessor; it is ignored when a postClass is
            // supplied.
            String creater = request.getParameter("createrClass");
            
            //post-process
            MappingProcessor post = null;
            String postClass = request.getParameter("postClass");
            // A missing or empty postClass selects DefaultProcessor; otherwise the named class is
            // loaded through this class's loader without initializing it.
            if(postClass == null || "".equals(postClass)){
                post = new DefaultProcessor(bean, creater);
            }else{
                // asSubclass throws ClassCastException unless the class extends or implements
                // MappingProcessor, and newInstance needs an accessible no-argument constructor.
                post = Class.forName(postClass, false, ExcelImportAction.class.getClassLoader()).asSubclass(MappingProcessor.class).newInstance();
            }
            
            //mappings
            MappingRule mr = Excel.getInstance(request, clz);
            // The processor is attached to the rule, and the loop reads it back through
            // mr.getPost() for each row.
            mr.setPost(post);
            
            // cs caps the loop, so a toRow past the end is harmless: with 5 rows, fromRow 2 and
            // toRow 10, indexes 2, 3 and 4 are processed.
            int cs = et.getRows().size();
            DataList suc = new DataList();
            
            for(int i = from; i <=to && i < cs; i++){
                // Each row has its own try, so a row that fails in mapping or post-processing is
                // skipped: it is not counted, not added to suc, and the remaining rows still run.
                try{
                    ExcelRow er = et.getRows().get(i);
                    
                    Object o = null;
                    o = er.mapping(mr, clz);
                    
                    // Post-processing runs after mapping and before the row is counted, so an
                    // exception here also drops the row.
                    mr.getPost().process(o, er, mr, request);
                    
                    ok++;
                    
                    suc.add(o);
                }catch(Exception e){
                    if (GlobalContext.getInstance().isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            request.setAttribute("suclist", suc);
            // Only reached when setup and the whole loop finish; any earlier failure leaves
            // suclist unset and sets haserror to 1 instead.
            request.setAttribute("haserror", 0);
            
        }catch(Exception e){
            request.setAttribute("haserror", 1);
            if (GlobalContext.getInstance().isDebug()) {
                e.printStackTrace();
            }
            request.setAttribute("errors", e.getMessage());
        }finally{
            // Releases the stored workbook whatever the outcome; an exception from the removal is
            // swallowed so it cannot replace the method's own result.
            try{ ExcelImportManager.getInstance().removeBook(excelId); }catch(Exception e){}
        }
        
        request.setAttribute("ok", ok);
        
        return "saverows";
    }
    
    /**
     * 取消导入流程
     * 
     * @param request
     * @return
     */
    @OMSView
    public String docancel(HttpServletRequest request){
        String excelId = request.getParameter("excelId");
        // The try only puts the same view defaults on the request as upload does; the finally
        // block does the real work of releasing the workbook.
        try{
            //导入界面
            String importface = Sys.v(request, "importface");
            if(importface == null || "".equals(importface)){
                importface = "defaultimport"; 
            }
            request.setAttribute("importface", importface);
            
            //导入作用主键，可能没用
            String importfkey = Sys.v(request, "importfkey");
            if(importfkey == null || "".equals(importfkey)){
                importfkey = "";
            }
            request.setAttribute("importfkey", importfkey);
        }finally{
            //Excel的资源在过程中始终持有，直到这里需要关闭掉
            //因此不论什么在这里都需要调用关闭
            try{ ExcelImportManager.getInstance().removeBook(excelId); }catch(Exception e){}
        }
        return "showcancel";
    }
    
    /**
     * 默认导入界面，选择导入到哪个sheet里面
     * 
     * @param request
     * @return
     */
    @OMSView(csrf = false)
    public String upload(HttpServletRequest request){
        //导入界面
        String importface = Sys.v(request, "importface");
        // An empty or missing importface falls back to "defaultimport", and a missing importfkey
        // becomes "", so the view never receives null for either.
        if(importface == null || "".equals(importface)){
            importface = "defaultimport"; 
        }
        request.setAttribute("importface", importface);
        
        //导入作用主键，可能没用
        String importfkey = Sys.v(request, "importfkey");
        if(importfkey == null || "".equals(importfkey)){
            importfkey = "";
        }
        request.setAttribute("importfkey", importfkey);
        return "upload";
    }
    
    /**
     * 获得EXCEL的详细信息
     * 
     * @param request
     * @return
     */
    @OMSView(csrf = false)
    public String excelinfo(HttpServletRequest request){
        // Declared outside the try so that the finally block can close the stream on both the
        // success path and the error path.
        InputStream in = null;
        try{
            //导入界面
            String importface = Sys.v(request, "importface");
            if(importface == null || "".equals(importface)){
                importface = "defaultimport"; 
            }
            request.setAttribute("importface", importface);
            
            //导入作用主键，可能没用
            String importfkey = Sys.v(request, "importfkey");
            if(importfkey == null || "".equals(importfkey)){
                importfkey = "";
            }
            request.setAttribute("importfkey", importfkey);
            
            //excelID
            String excelId = Sys.genId();
            // The new id is both the manager key and a request attribute, so the later saverows or
            // docancel request can find this workbook again.
            request.setAttribute("excelId", excelId);
            
            //第几行开始排字段配置
            int row = Sys.getInt(request, "row", 1);
    
            //从哪个sheet中取
            int work = Sys.getInt(request, "work", 1);
            // work is 1-based, so getWorks() is indexed with work-1; a value of 0 or one past the
            // sheet count throws and ends up in the catch block below.
            request.setAttribute("work", work);     
            
            //文件的绝对路径
            File path = resolveUnder(Sys.get("app.path"), request.getParameter("excelfile"));
            in = new FileInputStream(path);
            // The whole stream is parsed here; the stream is then closed in finally.
            WorkBook wb = Excel.createExcel(in);
            
            // From here the workbook stays registered under excelId until a save or cancel request
            // removes it.
            ExcelImportManager.getInstance().addWorkBook(excelId, wb);
            
            request.setAttribute("wb", wb);
            request.setAttribute("fw", wb.getWorks().get(work-1));
            request.setAttribute("fwt", wb.getWorks().get(work-1).getFirstTable());
            request.setAttribute("rows", wb.getWorks().get(work-1).getFirstTable().getRows().size());
            // The row parameter is also 1-based and defaults to 1, so by default getHeader(0)
            // supplies the header shown for field configuration.
            request.setAttribute("fwth", wb.getWorks().get(work-1).getFirstTable().getHeader(row - 1));
        }catch(Exception e){
            if (GlobalContext.getInstance().isDebug()) {
                e.printStackTrace();
            }
            // The attribute is set before the exception is rethrown wrapped in a RuntimeException,
            // so the failure propagates out of the method instead of forwarding to dorowconfig.
            request.setAttribute("importtype", 8000);
            
            throw new RuntimeException(e);
        }finally{
            // Any error from closing the stream is ignored so that it cannot hide the outcome of
            // the method.
            try{ if(in != null) in.close(); }catch(Exception re){}
        }
        
        return "dorowconfig";
    }
    
    
    /**
     * 高级模式
     * 根据配置，执行具体的导入，并反馈信息
     * 
     * @param request
     * @return
     */
    @OMSView
    public String saverowsadv(HttpServletRequest request){
        int ok = 0;
        String excelId = request.getParameter("excelId");
        
        // Read with request.getParameter here, while the advanced cancel, upload and info methods
        // read importid through Sys.v; an empty value defaults to "importid".
        String importid = request.getParameter("importid");
        
        try{
            //导入界面
            if(importid == null || "".equals(importid)){
                importid = "importid";
            }
            request.setAttribute("importid", importid);
            
            //导入作用主键，可能没用
            String importfkey = Sys.v(request, "importfkey");
            if(importfkey == null || "".equals(importfkey)){
                importfkey = "";
            }
            request.setAttribute("importfkey", importfkey);
            
            //excel中的内容哪些被导入
            int from = Sys.getInt(request, "fromRow", 2);
            int to = Sys.getInt(request, "toRow", 2);
    
            //excel
            WorkBook wb = ExcelImportManager.getInstance().getWorkBook(excelId);
            
            //sheet
            int work = Sys.getInt(request, "work", 1);
            
            //table
            ExcelTable et = wb.getWorks().get(work-1).getFirstTable();
            
            // The config named by importid supplies both the mapping rule and the name of the
            // importer class.
            ImportConfig config = new ImportConfig(importid);
            MappingRule mr = config.createRule(request);
            // The importer class is loaded and initialized by name, cast to ExcelImporter, and
            // needs a no-argument constructor.
            ExcelImporter importer = (ExcelImporter)Class.forName(config.getImporterClass()).newInstance();
            
            int cs = et.getRows().size();
            DataList suc = new DataList();
            // err collects stack-trace text for rows that throw, alongside whatever the importer
            // adds to it itself.
            DataList err = new DataList();
            
            // The lifecycle is startImport once, importOneData for each row, then finalImport
            // once, all sharing suc; if startImport or finalImport throws, the outer catch sets
            // haserror 1 and neither list is published.
            importer.startImport(mr, config, request, suc);
            
            for(int i = from; i <=to && i < cs; i++){
                try{
                    ExcelRow er = et.getRows().get(i);
                    importer.importOneData(er, config, mr, request, suc, err);
                    // Only counted once importOneData returns; what goes into suc or err for a row
                    // is left to the importer.
                    ok++;
                }catch(Exception e){
                    if (GlobalContext.getInstance().isDebug()) {
                        e.printStackTrace();
                    }
                    // The failure is recorded as text and the loop continues with the next row.
                    err.add(Sys.printExceptionToString(e));
                }
            }
            
            importer.finalImport(mr, config, request, suc);
            
            request.setAttribute("suclist", suc);
            request.setAttribute("errlist", err);
            request.setAttribute("haserror", 0);
            
        }catch(Exception e){
            request.setAttribute("haserror", 1);
            if (GlobalContext.getInstance().isDebug()) {
                e.printStackTrace();
            }
            request.setAttribute("errors", e.getMessage());
        }finally{
            // As in saverows, the workbook is released whether the import succeeded or failed.
            try{ ExcelImportManager.getInstance().removeBook(excelId); }catch(Exception e){}
        }
        
        request.setAttribute("ok", ok);
        
        return "saverowsadv";
    }
    
    /**
     * 取消导入流程
     * 
     * @param request
     * @return
     */
    @OMSView
    public String docanceladv(HttpServletRequest request){
        // Same shape as docancel, but echoes importid in place of importface; removing the
        // workbook in finally is the step that matters.
        String excelId = request.getParameter("excelId");
        try{
            //导入界面
            String importid = Sys.v(request, "importid");
            if(importid == null || "".equals(importid)){
                importid = "importid"; 
            }
            request.setAttribute("importid", importid);
            
            //导入作用主键，可能没用
            String importfkey = Sys.v(request, "importfkey");
            if(importfkey == null || "".equals(importfkey)){
                importfkey = "";
            }
            request.setAttribute("importfkey", importfkey);
        }finally{
            //Excel的资源在过程中始终持有，直到这里需要关闭掉
            //因此不论什么在这里都需要调用关闭
            try{ ExcelImportManager.getInstance().removeBook(excelId); }catch(Exception e){}
        }
        return "showcanceladv";
    }
    
    /**
     * 默认导入界面，选择导入到哪个sheet里面
     * 
     * @param request
     * @return
     */
    @OMSView(csrf = false)
    public String uploadadv(HttpServletRequest request){
        //导入界面
        String importid = Sys.v(request, "importid");
        // A missing importid defaults to "importid", matching the fallback used by the other
        // advanced methods.
        if(importid == null || "".equals(importid)){
            importid = "importid"; 
        }
        request.setAttribute("importid", importid);
        
        //导入作用主键，可能没用
        String importfkey = Sys.v(request, "importfkey");
        if(importfkey == null || "".equals(importfkey)){
            importfkey = "";
        }
        request.setAttribute("importfkey", importfkey);
        return "uploadadv";
    }
    
    /**
     * 获得EXCEL的详细信息
     * 
     * @param request
     * @return
     */
    @OMSView
    public String excelinfoadv(HttpServletRequest request){
        InputStream in = null;
        try{
            //导入界面
            String importid = Sys.v(request, "importid");
            if(importid == null || "".equals(importid)){
                importid = "importid"; 
            }
            request.setAttribute("importid", importid);
            
            //导入作用主键，可能没用
            String importfkey = Sys.v(request, "importfkey");
            if(importfkey == null || "".equals(importfkey)){
                importfkey = "";
            }
            request.setAttribute("importfkey", importfkey);
            
            //导入配置
            ImportConfig config = new ImportConfig(importid);
            // The config is also published so the row-configuration view can use it next to the
            // sheet data.
            request.setAttribute("importconfig", config);
            
            //excelID
            String excelId = Sys.genId();
            // This id must come back as the excelId parameter of saverowsadv or docanceladv so the
            // stored workbook can be found and removed.
            request.setAttribute("excelId", excelId);
            
            //第几行开始排字段配置
            int row = Sys.getInt(request, "row", 1);
    
            //从哪个sheet中取
            int work = Sys.getInt(request, "work", 1);
            request.setAttribute("work", work);     
            
            //文件的绝对路径
            File path = resolveUnder(Sys.get("app.path"), request.getParameter("excelfile"));
            in = new FileInputStream(path);
            // The stream is parsed in full before the workbook is registered, so a parse failure
            // leaves nothing stored in the manager.
            WorkBook wb = Excel.createExcel(in);
            
            ExcelImportManager.getInstance().addWorkBook(excelId, wb);
            
            request.setAttribute("wb", wb);
            //传递选定的sheet
            request.setAttribute("fw", wb.getWorks().get(work-1));
            //传递该sheet的第一个表格
            request.setAttribute("fwt", wb.getWorks().get(work-1).getFirstTable());
            //表格总行数
            request.setAttribute("rows", wb.getWorks().get(work-1).getFirstTable().getRows().size());
            //指定行的表头内容
            request.setAttribute("fwth", wb.getWorks().get(work-1).getFirstTable().getHeader(row - 1));
        }catch(Exception e){
            if (GlobalContext.getInstance().isDebug()) {
                e.printStackTrace();
            }
            // As in excelinfo, the attribute is set and the wrapped exception is rethrown, so no
            // forward name is returned on failure.
            request.setAttribute("importtype", 8000);
            throw new RuntimeException(e);
        }finally{
            try{ if(in != null) in.close(); }catch(Exception re){}
        }
        
        return "dorowconfigadv";
    }
}
