package zt.verip.web.core.counter;

import java.util.HashMap;

import zt.verip.web.core.Sys;

/**
 * 计数器管理
 * 
 *
 */
public final class CounterManager {

	private static CounterManager instance = null;
	private HashMap<String,Counter> cs = new HashMap<String,Counter>();

	private CounterManager() {
	}

	public static CounterManager getCounterManager() {
		if (instance == null) {
			instance = new CounterManager();
		}
		return instance;
	}

	/**
	 * 获取计数器
	 * 根据配置的计数器类型创建实例
	 * <p>
	 * 0、文件计数器，把当前值保存至WEB-INF/counters/{key}
	 * 1、序列计数器，计数值保存在数据库表中
	 * 2、远程计数器，从另外一台机器获取计数器值
	 * 3、SQL计数器，依赖数据库序列的 nextval
	 * 其他值使用文件计数器
	 * 
	 * @param key
	 *            计数器关键字
	 * @return 计数器实例
	 * @throws Exception
	 */
	public synchronized Counter getCounter(String key) throws Exception {
		// Cluster setting wins when it is 0..3; unset or out of range falls back to the database config
		// type, default 0 (file).
		int ctype = Sys.getSysInt("verip.cluster.idtype", -1);
		int ntype = Sys.getSystemConfigInt("verip.db.pk.counter.type", 0);
		if (ctype < 0 || ctype > 3) {
			ctype = ntype;
		}
		// A cached counter is reused only if its class matches ctype; a FileCounter is always
		// reused, so an unknown type never recreates it.
		if (key != null && cs.containsKey(key)) {
			Counter c = cs.get(key);
			if (c != null) {
				if (ctype == 0 && c instanceof FileCounter) {
					return c;
				} else if (ctype == 1 && c instanceof SequenceCounter) {
					return c;
				} else if (ctype == 2 && c instanceof RemoteCounter) {
					return c;
				} else if (ctype == 3 && c instanceof SQLCounter) {
					return c;
				} else if (c instanceof FileCounter) {
					return c;
				}
				// 当前Counter类型不符系统设置值，自动进行一次重置
			}
		}
		// Replaces any cached counter of the wrong type; a null key returns null.
		if (key != null) {
			synchronized (CounterManager.class) {
				Counter c = null;
				if (ctype == 0) {
					c = new FileCounter(key);
				} else if (ctype == 1) {
					c = new SequenceCounter(key);
				} else if (ctype == 2) {
					c = new RemoteCounter(key);
				} else if (ctype == 3) {
					c = new SQLCounter(key);
				} else {
					c = new FileCounter(key);
				}
				cs.put(key, c);
				return c;
			}
		}
		return null;
	}
}
