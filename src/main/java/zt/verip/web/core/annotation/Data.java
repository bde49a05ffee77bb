package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求的返回数值，所有service返回的数据必须在此定义
 * <p>
 * 值备注参考
 *
 * @see Data#desc()
 * <p>
 * 如果是对象类型可通过接口返回数据，则需要指定类型
 * @see Data#type()
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface Data {

	/**
	 * 请求参数key
	 * <p>
	 * 可以是多个级联key组成，之间用“.”区分， 如“abc.name”
	 * <p>
	 * 允许使用变量名，在\{\}中书写，key可取相同级别的参数，\{directory.id\}
	 * <p>
	 * 表示取参数directory的id属性值，需要和上级的name属性一起使用
	 *
	 * @return
	 */
	public String name();

	/**
	 * 类型定义，默认为Object
	 *
	 * @return
	 */
	public Class<?> type() default Object.class;

	/**
	 * 请求参数说明
	 * <p>
	 * 和String[]一样支持多语言定义，语法参考{@link DataMessage};
	 *
	 * @see DataMessage
	 * @return
	 */
	public String desc() default "";
}
