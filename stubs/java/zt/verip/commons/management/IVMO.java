/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.management;

/**
 * Base class of the management objects marked with @VMO.
 */
public abstract class IVMO implements IVeripManagementObject {

	public IVMO() {
	}
}
