/*
 * Runtime method-level annotation configuring one view: its name, action, forwards, display text,
 * view names, data entries and output encoding, plus switches for CSRF checks, token generation
 * and access or system logging. Its userkey, dtype, charset, maxlevel, dectx and deconfig members
 * mirror HTTPService with the same defaults, and deconfig defaults to a DataEncodeConfig with
 * using=false.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import zt.verip.commons.core.DataEncodeContext;

/**
 * @see DAOWAction
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OMSView {

	public String name() default "";

	public String action() default "";

	// False by default; HTTPService.xml carries the same flag.
	public boolean xml() default false;

	public Forward[] forwards() default {};

	public String showName() default "";// 显示名

	public String desc() default "";// 描述

	// View names this view belongs to; empty by default.
	public String views() [] default {};

	// Defaults to an empty Datas, so no Data entries are declared unless given.
	public Datas datas() default @Datas;

	/**
	 * 已登录userkey的key
	 *
	 * @return
	 */
	public String userkey() default "";

	/**
	 * view的对应type，优先使用此定义，否则将会根据性质系统自动设置，参考{@link ServiceType}
	 *
	 * @return
	 */
	public String dtype() default "";

	/**
	 * 服务接口的返回编码，参考：{@link Charsets}
	 *
	 * @return
	 */
	public String charset() default "utf-8";

	/**
	 * 堆栈层级最大值
	 *
	 * @return
	 */
	public int maxlevel() default 10;

	/**
	 * 输出编码类型设置
	 *
	 * @return
	 */
	public Class<? extends DataEncodeContext> dectx() default DataEncodeContext.UnkownDataEncodeContext.class;

	/**
	 * 数据编码配置
	 *
	 * @return
	 */
	public DataEncodeConfig deconfig() default @DataEncodeConfig(using = false);

	/**
	 * 启用csrf防护,默认开启
	 *
	 * @return
	 */
	public boolean csrf() default true;

	/**
	 * 生成新的跨域token,默认开启
	 *
	 * @return
	 */
	public boolean csrftoken() default true;

	/**
	 * 启用访问日志，默认不开启
	 * <p>
	 * 并非所有都将被记录，内部调用和返回的资源类型数据都是被略过的
	 *
	 * @return
	 */
	public boolean log() default false;

	/**
	 * 启用系统日志，默认不开启
	 *
	 * @return
	 */
	public boolean logsys() default false;
}
