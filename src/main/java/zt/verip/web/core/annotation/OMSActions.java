/*
 * Runtime type-level container holding several OMSAction entries; actions is required.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * OMS Actions
 */
public @interface OMSActions {
	OMSAction[] actions();
}
