package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务通知
 * <p>
 * 通知，通知，通知<br>
 * 被此注释标注的类，在服务调用时，实现{@link ServiceNotice}接口的方法就会被执行
 * <p>
 * <b>优先级： 该类描述体系中优先级为1级</b>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Notice {

}
