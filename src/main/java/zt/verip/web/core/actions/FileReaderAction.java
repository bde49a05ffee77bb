/*
 * Streams one uploaded file back to the caller. The query supplies a flag, an uploader id ("upid")
 * and a relative file name. The uploader node gives the root directory and an allow/forbid role
 * pair, and the caller must be logged in. The name is cleaned of "..", must start with one of
 * three folders, and is resolved under that root. Headers are then set by the flag and the bytes
 * are sent by Downloader. Any exception along the way becomes a 404, and the same view name is
 * returned either way.
 */
package zt.verip.web.core.actions;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.UploaderNode;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.helper.Downloader;

@OMSAction(module = "core", name = "/filereader", forwards = {}, key = "upload")
public class FileReaderAction {
    /**
     * 读取OMS系统上传文件流程暴露给外部用户的一个调用
     * 
     * @param ctx
     * @param request
     * @param response
     * @return
     */
    @OMSView(name = "default")
    public String read(VeripRequestContext ctx, HttpServletRequest request, HttpServletResponse response) {
        try {
            // flag 1 sends the file as a download, 2 opens it inline, and any other value sets a
            // content type from the extension.
            int flag = ctx.i("flag");

            String uploader = ctx.vg("upid");
            String file = ctx.vg("file");

            UploaderNode un = null;

            try {
                // The inner catch only rethrows, so a lookup failure reaches the outer handler and
                // ends in 404 like every other failure.
                un = OmsContext.getContext().getUploaders().get(uploader);
            } catch (Exception ex) {
                throw ex;
            }

            ctx.checkLogin();

            String path = null;

            if (un == null) {
                throw new Exception();
            }

            path = un.getTruePath();

            // 判定用户角色
            {
                boolean allow = true;
                boolean forbid = false;

                // A null or empty role means no restriction. Access is refused if the user holds
                // the forbid role or lacks the allow role, so forbid wins over allow.
                if (un.getAllowrole() != null && !"".equals(un.getAllowrole())) {
                    allow = ctx.hasRole(un.getAllowrole());
                }

                if (un.getForbidrole() != null && !"".equals(un.getForbidrole())) {
                    forbid = ctx.hasRole(un.getForbidrole());
                }

                if (forbid || !allow) {
                    throw new Exception();
                }
            }

            // Loops until the name holds no two consecutive dots, whatever a single replace pass
            // leaves behind.
            while (file.indexOf("..") >= 0) {
                file = StringHelper.$replace(file, "..", "");
            }

            // Checked after stripping, so only paths inside these three top-level folders are
            // served.
            if (!(file.startsWith("common-uploads/") || file.startsWith("common-upload/") || file.startsWith("security-files/"))) {
                throw new Exception();
            }

            File f = new File(path);

            // The cleaned name is resolved relative to the uploader's root directory.
            f = new File(f, file);

            if (flag == 1) {
                Downloader.setDownloadFilename(f.getName(), response);
            } else if (flag == 2) {
                Downloader.setOpenFilename(f.getName(), response);
            } else {
                String ext = getImage(file);
                if (ext != null) {
                    response.setContentType("image/" + ext);
                } else {
                    response.setContentType("application/octet-stream");
                }
            }

            Downloader.download(f, request, response);
        } catch (Exception ex) {
            // A missing uploader, a role refusal, a bad prefix or a download error all give the
            // same status.
            response.setStatus(404);
        }
        return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
    }

    // Lowercases and matches the suffix, so "A.JPG" and "b.jpeg" both give "jpeg". Unlisted
    // endings such as ".tif" give null.
    private String getImage(String s) {
        String x = null;
        try {
            s = s.toLowerCase();
            if (s.endsWith(".jpg") || s.endsWith(".jpeg")) {
                x = "jpeg";
            } else if (s.endsWith(".png")) {
                x = "png";
            } else if (s.endsWith(".gif")) {
                x = "gif";
            } else if (s.endsWith(".bmp")) {
                x = "bmp";
            } else if (s.endsWith(".wmf")) {
                x = "wmf";
            } else if (s.endsWith(".tiff")) {
                x = "tiff";
            }
        } catch (Exception ex) {
        }
        return x;
    }
}
