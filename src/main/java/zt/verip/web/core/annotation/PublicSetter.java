/*
 * Runtime, inheritable marker annotation for types; @Inherited lets subclasses report it through
 * Class.getAnnotation too.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * 将set方法变为public,此功能只作用在web中
 */
public @interface PublicSetter {
}
