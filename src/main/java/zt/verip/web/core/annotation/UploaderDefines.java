/*
 * Runtime type-level container for several UploaderDefine entries; uploaders is required and has
 * no default.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * uploader自定义标签的多个自定义节点
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface UploaderDefines {
	public UploaderDefine[] uploaders();
}
