/*
 * Handles the single-file upload event for the "default" upload id. It checks a user and password
 * hash taken from a request header, then streams the raw request body into a freshly named file
 * under a dated folder of the chosen uploader. It publishes the resulting URL back on the incoming
 * event under "url". Before building that URL it fires a second event with the file details, so
 * another handler can supply a different name under "newfilename". Without one, the URL is the
 * host plus the relative path plus the file name. Any failure ends processing with no "url" set.
 */
package zt.verip.web.core.actions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Events;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.events.EventHandler;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.IO;
import zt.verip.web.core.VeripRequestContext;

@Events(events = { "verip_web_onsingle_file_upload" })
public class VeripCoreCommonSingleFileUploader implements EventHandler {
    // Returns the "newfilename" a follow-up handler set, or null when none did or firing threw.
    // The original event is attached as the firing event.
    private String fireEventToProcess(VeripRequestContext ctx, Event evt, String uploader,
            String filename, String path, File dir) {
        try {
            Event sfue = new Event("zhetao_upload_singledefault_event");
            sfue.putData("ctx", ctx);
            sfue.putData("filename", filename);
            sfue.putData("path", path);
            sfue.putData("dir", dir);
            sfue.putData("uploader", uploader);
            sfue.setFireEvent(evt);
            EventCenter.fire(sfue);
            return sfue.getStringData("newfilename");
        } catch (Throwable tx) {
        }
        return null;
    }

    public void processEvent(Event evt) {
        try {
            VeripRequestContext ctx = (VeripRequestContext) evt.getData("ctx");

            String uploadid = ctx.vg("uploadid");

            if (!"default".equalsIgnoreCase(uploadid)) {
                return;
            }
            // header format: "<user>,<password hash>"
            String scr = ctx.getHeader("X-ZHETAO-Security");
            // The limit of 2 keeps any further commas inside the hash part. A missing header makes
            // split throw, and the outer catch turns that into no URL.
            String pu[] = scr.split(",", 2);
            if (pu.length == 2) {
                boolean cp = GlobalContext.getInstance().getUserSupport().checkPassword(pu[1],
                        pu[0], "md5upu", null);
                if (cp) {
                    // upload
                    // 先不考虑多种name
                    String filename = getRandomName();
                    String ext = ctx.vg("ext");
                    if (!ctx.hl(ext)) {

                        ext = ctx.getHeader("x-verip-single-ext");

                    }
                    if (!ctx.hl(ext)) {

                        ext = "jpg";
                    }

                    // Extensions containing a path separator are refused outright, so the file
                    // always lands directly in dir.
                    if (ext.indexOf('/') >= 0 || ext.indexOf('\\') >= 0) {
                        return;
                    }
                    filename = filename + "." + ext;
                    String path = "common-uploads/" + DTM.dateFormat("yyyy/hmm-hdd/");
                    String upid = ctx.vg("uploader");

                    if (!ctx.hl(upid)) {
                        upid = ctx.getSys("verip.system.defaultsingleupid");
                    }

                    File dir = ctx.getFileUploadFile(upid, path);
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, filename);
                    OutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(file));
                        IO.copy(ctx.getRequest().getInputStream(), out);

                    } catch (Throwable tx) {
                        return;
                    } finally {
                        try {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                        } catch (Throwable tx) {
                        }
                    }
                    // 处理程序 ，进行主要判断
                    String url = fireEventToProcess(ctx, evt, upid, filename, path, dir);
                    if (!ctx.hl(url)) {
                        String host = ctx.getHostFact();
                        url = host + path + filename;
                    }

                    evt.putData("url", url);

                }

            }
        } catch (Throwable tx) {

        }

    }

    static String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private String getRandomName() {
        String dt = "file" + DTM.dateFormat("yyyyhmmhddHHHHMMHSS");
        dt = dt + "_";
        int idx;
        for (int i = 0; i < 16; i++) {
            // Scales Math.random() to 0..9999 and reduces it modulo 62, the length of chars. For
            // example, 0.5 gives 5000 % 62 = 40, which picks 'O'. The finished name is "file",
            // then a timestamp, then "_" and 16 such characters.
            idx = (int) (10000 * Math.random()) % chars.length();
            dt = dt + chars.charAt(idx);
        }
        return dt;
    }

}
