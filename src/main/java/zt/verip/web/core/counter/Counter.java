package zt.verip.web.core.counter;

/**
 * 计数器定义
 *
 */
public interface Counter {

	/**
	 * 获取下个数字
	 * 
	 * @return 下一个数字
	 */
	public long nextVal() throws Exception;
	
	/**
	 * Narrowing cast of nextVal; values above Integer.MAX_VALUE wrap to negative in the
	 * implementations shown.
	 */
	public int nextInt() throws Exception;

	/**
	 * 获取计数器关键字
	 * 
	 * @return
	 */
	public String getKey();

	/**
	 * 获取下个数字字符串
	 * 
	 * @param width 输出字符串的宽度，如果不足，前面补0
	 * @return 带0的数字字符串
	 */
	public String getNextId(int width) throws Exception;

	/**
	 * 获取下个数字字符串，不补0，详见getNextId(int width)
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getNextId() throws Exception;
}
