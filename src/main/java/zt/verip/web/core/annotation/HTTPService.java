package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.core.DataEncodeContext;

/**
 * 标记service接口<br>
 * 此注释有两层含义:
 * <ul>
 * <li>code.表示此注释所在方法，为一个被导出的接口</li>
 * <li>doc.此注释定义了接口的说明信息</li>
 * </ul>
 * <p>
 * <p>
 * <b>注意：标记此注释，同时需要标记{@link Formatter}；默认情况下是如此</b>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface HTTPService {

	/**
	 * 请求的服务名称,如果不写，默认为方法名称<br>
	 * 如果注释继承，则全部为name，如果多个出现，则变成"<b>chile#parent</b>"<br>
	 * 对于公告类型，此属性则为id<br>
	 * 对于Notice类型，此属性则为type<br>
	 *
	 * <p>
	 * 子名称在父名称之前
	 *
	 * @return
	 */
	public String name() default "";

	/**
	 * 显示名称<br>
	 *
	 * @See {@link DataMessage}
	 * @return
	 */
	public String display() default "";

	/**
	 * 接口描述
	 * <p>
	 * 所有描述使用message工具和properties文件结合使用，<br>
	 * 语法：<b>$message("desc.key")</b>
	 *
	 * @See {@link DataMessage}
	 * @return
	 */
	public String description() default "";

	/**
	 * 是否服务由xml返回值，默认为false<br>
	 * 如果所包含的类型属性包含{@link ExtXML}类型，<b>则此属性会被自动置为true</b><br>
	 * true:表示接口返回数据中某属性要输出html时，在XML从用CDATA方式进行输出
	 *
	 * @return
	 */
	public boolean xml() default false;

	/**
	 * 参数说明信息<br>
	 *
	 * @See {@link DataParam}
	 * @return
	 */
	public WSParam[] params() default {};

	/**
	 * 已登录userkey的key
	 *
	 * @return
	 */
	public String userkey() default "";

	/**
	 * view的对应type<br>
	 * 当定义了具体的type属性，该类型将被指定<br>
	 * 否则将会被根据用途系统自动设置，参考{@link ServiceType}
	 *
	 * @return
	 */
	public String dtype() default "";

	/**
	 * 服务接口的返回编码<br>
	 * 参考：{@link Charsets}<br>
	 *
	 * @return
	 */
	public String charset() default "utf-8";

	/**
	 * 堆栈层级最大值，<br>
	 * 在构造编码时，最大递归层级<br>
	 *
	 * @return
	 */
	public int maxlevel() default 10;

	/**
	 * 编码类型设置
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
}
