package zt.verip.web.sql;

/**
 * 执行时传入的SQL参数值，按名称对应{@link SQLParameter}
 */
public class SQLRuntimeParameter {
	private String name;
	private Object value;

	/**
	 * Neither value is checked; a null value is kept as is.
	 */
	public SQLRuntimeParameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value as given, so SQLExecutor can format Date and Calendar values itself.
	 */
	public Object getValue() {
		return value;
	}
}
