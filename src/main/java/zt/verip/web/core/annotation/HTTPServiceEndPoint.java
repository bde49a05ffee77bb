package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记service 端点接口<br>
 * 端点接口可以给特定类型的所有接口赋予同样的属性，如ReqType=*<br>
 * 则优先使用端点接口中定义的name和display
 * <p>
 * <b>注意：只对'*'下的service连接有用</b><br>
 * 如：service定义属性为：ReqType="*@test"<br>
 * 则@test中的name和display在所有有关联@test中的service中都将被使用
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface HTTPServiceEndPoint {

	/**
	 * 请求的服务名称
	 *
	 * @return
	 */
	public String name() default "";

	/**
	 * 显示名称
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
	 * @return
	 */
	public String description() default "";

}
