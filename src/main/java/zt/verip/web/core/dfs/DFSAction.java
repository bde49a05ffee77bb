/*
 * Serves a file request by streaming the named file from the first configured upstream node that
 * delivers it. The view method turns the request away when no upstream nodes are configured or no
 * file parameter is given. Otherwise it rewrites the path and hands it to the download helper. The
 * helper walks the node list from DFSConfig and writes the remote body straight to the response
 * output. Every path returns the same end-of-stream view name, so failures show up only as
 * sendError status codes.
 */
package zt.verip.web.core.dfs;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.HostService;
import zt.verip.commons.http.HTTPAccess;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(forwards = {}, key = "1", module = "core", name = "/veripdfs")
public class DFSAction {
	
	@OMSView(name = "default")
	public String staticfilesproxy(VeripRequestContext ctx){
		try{
			if(!DFSConfig.isEnableDFS()){
				ctx.getResponse().sendError(500,"Verip DFS not enabled!");
				return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
			}
			String file = ctx.vg("file");
			if(file == null || "".equals(file)){
				ctx.getResponse().sendError(404,"File not supports!");
				return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
			}
			// The three rewrites run in this order: backslashes become forward slashes, ".."
			// sequences are removed, then "./" becomes "/".
			file = StringHelper.$replace(file,"\\","/");
			file = StringHelper.$replace(file,"..","");
			file = StringHelper.$replace(file,"./","/");
			this.noticeDFSDownloadFile(ctx,file);
			// A false result means no node delivered the file, which becomes a 404; an error while
			// sending that status is swallowed.
			boolean b = this.downloadFileFromUpNode(ctx, file);
			if(!b){
				try{
					ctx.getResponse().sendError(404,"DFS File not found!");
				}catch(Throwable txc){}
			}
		}catch(Throwable tx){
			tx.printStackTrace();
			try{
				ctx.getResponse().sendError(404,"DFS File not found! WithERROR:"+tx.getMessage());
			}catch(Throwable txc){}			
		}
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}

	private void noticeDFSDownloadFile(VeripRequestContext ctx,String file) {
	}
	
	private boolean downloadFileFromUpNode(VeripRequestContext ctx,String file) throws Throwable{
		try{
			DataList<HostService> upnodes = DFSConfig.getUpnodes();
			String url = file;
			if(!url.startsWith("/")) url = "/"+url;
			// try each up node in turn until one delivers the file
			for(HostService hs:upnodes){
				try{
					long len = HTTPAccess.download("http://"+hs.getHost()+":"+hs.getService()+""+url, ctx.getOut(), null);
					if(len >= 0L) return true;
				}catch(Throwable tx){
					tx.printStackTrace();
				}
			}
		}catch(Throwable tx){
			throw tx;
		}
		return false;
	}
}
