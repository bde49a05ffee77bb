/*
 * Unpacks an uploaded zipped Word HTML export into a directory and helps find the HTML page inside
 * it. saveWordHTML extracts only entries whose suffix passes the allow list and fails the forbid
 * list, and whose resolved path stays inside the target directory. findWordHTML and
 * findWordHTMLName then pick an .htm or .html file from that directory, and rmdir deletes a
 * directory tree.
 */
package zt.verip.web.core.actions.zip;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.zip.EncodedZipInputStream;
import zt.verip.commons.zip.ZTZipEntry;
import zt.verip.web.core.Sys;

public class WordSaver {

	/**
	 * Children are deleted before the directory itself, because File.delete removes only empty
	 * directories.
	 */
	public static void rmdir( File f ){
		if(!f.exists()){return;}
		if(f.isFile()){
			 f.delete();
			 return;
		}
		if(f.isDirectory()){
			File[] ds = f.listFiles();
			for( File i : ds ){
				rmdir( i );
			}
		}
		f.delete();
	}

        public static File findWordHTML(String dir){
            File file = new File(dir);
            if(!(file.exists() && file.isDirectory())){ return null; }
            // Only regular files ending in .htm or .html, in any letter case, are kept. The first
            // one listFiles returns is used, and listFiles gives no guaranteed order.
            File[] fs = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if(pathname.isFile()){
                         if(pathname.getName().toLowerCase().endsWith(".htm") ||
                                 pathname.getName().toLowerCase().endsWith(".html")){
                             return true;
                         }
                    }
                    return false;
                }
            });
            if(fs==null || fs.length<=0){ return null; }
            return fs[0];
        }
	/**
	 * Does the same search as findWordHTML but returns only the file name, or null when the
	 * directory is missing or holds no HTML file.
	 */
	public static String findWordHTMLName( String dir ){
        File file = new File(dir);
        if(!(file.exists() && file.isDirectory())){ return null; }
        File[] fs = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if(pathname.isFile()){
                     if(pathname.getName().toLowerCase().endsWith(".htm") ||
                             pathname.getName().toLowerCase().endsWith(".html")){
                         return true;
                     }
                }
                return false;
            }
        });
        if(fs==null || fs.length<=0){ return null; }
        return fs[0].getName();
	}

	// true when target lies inside the directory save
	private static boolean isInside(String save, File target) throws IOException {
		String base = new File(save).getCanonicalPath();
		String path = target.getCanonicalPath();
		// Canonical paths resolve ".." segments, so an entry like "../x.htm" falls outside. The
		// appended separator keeps a sibling such as /data/save2 from matching the base
		// /data/save.
		return path.equals(base) || path.startsWith(base + File.separator);
	}

	public static void saveWordHTML(InputStream in,String save,HttpServletRequest request) {
		EncodedZipInputStream jar = null;
        try {
            jar = new EncodedZipInputStream(in, "gb2312");
            ZTZipEntry zip = null;
            // Entry names are appended to save as plain strings, so save needs a trailing
            // separator, as in "d:\\logs\\test\\".
            File f = new File(save);
            f.mkdirs();
            
            String allows = Sys.SC("oms.word.zip.upload.ext.allow");
            String forbid = Sys.SC("oms.word.zip.upload.ext.forbid");
            // The built-in server-script extensions are always forbidden, and a configured list
            // only adds to them. A configured allow list likewise extends the built-in one.
            if(forbid==null || "".equals(forbid)){
                forbid = ".jsp,.jspx,.servlet,.asp,.aspx,.asax,.asmx,.php,.php3,.asa,.cgi,.ascx,.ashx,.aspl";
            }else{ 
                forbid +=  ",.jsp,.jspx,.servlet,.asp,.aspx,.asax,.asmx,.php,.php3,.asa,.cgi,.ascx,.ashx,.aspl";
            }
            if(allows==null || "".equals(allows)){
                allows = ".htm,.html,.xml,.jpg,.wmv,.wmf,.wav,.rm,.gif,.zip,.jar,.java,.c,.cpp,.h,.hpp,.pdf,.rar,.jpeg,.mpeg,.rm,.rmvb,.avi,.js,.wmz,.png,.bmp,.swf,.mp4,.mov,.fla,.flv,.rar,.m,.pdf";
            }else{
                allows += ",.htm,.html,.xml,.jpg,.wmv,.wmf,.wav,.rm,.gif,.zip,.jar,.java,.c,.cpp,.h,.hpp,.pdf,.rar,.jpeg,.mpeg,.rm,.rmvb,.avi,.js,.wmz,.png,.bmp,.swf,.mp4,.mov,.fla,.flv,.rar,.m,.pdf";
            }
            String[] fds = forbid.split(",");
            String[] als = allows.split(",");
            
            while ((zip = jar.getNextEntry()) != null) {
                if (zip.isDirectory()) {
                    File ff = new File(save + zip.getName());
                    if (isInside(save, ff)) { ff.mkdirs(); }
                }
                else {
                    boolean ballow = false;
                    boolean bforbid = false;
                    String zn = zip.getName();
                    if(zn==null){ zn = ""; }
                    // Lower-casing is used only for matching: "img/A.PNG" passes as ".png", yet
                    // the file is written under its original name.
                    zn = zn.toLowerCase();
                    
                    for(String t : als){
                        if(zn.endsWith(t)){ ballow = true; break; }
                    }
                    
                    for(String t : fds){
                        if(zn.endsWith(t)){ bforbid = true; break; }
                    }
                    
                    // An entry is kept only if it has an allowed suffix and no forbidden one, so
                    // "a.jsp" is skipped even if .jsp is added to the allow list.
                    if(!ballow || bforbid){ continue;}
                    
                    String sp = save + zip.getName();
                    if(!isInside(save, new File(sp))){ continue; }
                    File pf = new File(sp).getParentFile();
                    if (pf != null) { pf.mkdirs(); }
                    OutputStream out = new java.io.FileOutputStream(sp);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // Copies the current entry until read returns a negative count at its end.
                    while ((count = jar.read(buffer)) >= 0) { out.write(buffer, 0, count); }
                    jar.closeEntry();
                    out.close();
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole extraction, and the entries already written stay on
            // disk.
            e.printStackTrace();
        } finally {
            try { if (jar != null) { jar.close(); } } catch (Exception e) {
            }
        }
	}

	/**
	 * Extracts a fixed archive path into a fixed directory, with no request.
	 */
	public static void main( String[] args ) throws FileNotFoundException {
		WordSaver.saveWordHTML(new java.io.FileInputStream("d:\\logs\\jysxqj001.zip"), "d:\\logs\\test\\", null);
	}
}
