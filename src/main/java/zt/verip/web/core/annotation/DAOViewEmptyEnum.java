/*
 * Enum with no constants, used as the default for DAOView.enumclz.
 */
package zt.verip.web.core.annotation;

public enum DAOViewEmptyEnum {
	;
}
