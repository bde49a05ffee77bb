/*
 * Holds one process-wide map from upload status keys to status strings, created lazily by the
 * synchronized getInstance. Only the put, get, remove and containsKey overrides lock on the
 * instance, which lets upload callbacks and status readers use them from different threads.
 */
package zt.verip.web.core.upload;

import java.util.HashMap;

/**
 * 上传文件进度控制器
 */
public final class UploadProgressManager extends HashMap<String, String> {
  private static final long serialVersionUID = 3232524148103435342L;
  
  private static UploadProgressManager instance=null;
  public static synchronized UploadProgressManager getInstance(){
    if(instance==null){
      instance=new UploadProgressManager();
    }
    return instance;
  }
  
	private UploadProgressManager() {
		super();
	}

	@Override
	public synchronized String put(String key, String value) {
		return super.put(key, value);
	}

	@Override
	public synchronized String get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized String remove(Object key) {
		return super.remove(key);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}
}
