package zt.verip.web.core.upload;

import java.util.HashMap;

/**
 * 上传文件进度控制器
 */
public final class UploadProgressManager extends HashMap<String, String> {
  private static final long serialVersionUID = 3232524148103435342L;
  
  private static UploadProgressManager instance=null;
  public static UploadProgressManager getInstance(){
    if(instance==null){
      instance=new UploadProgressManager();
    }
    return instance;
  }
  
	private UploadProgressManager() {
		super();
	}
}
