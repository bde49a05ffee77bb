/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.management;

/**
 * A management object (VMO): a named part of the running system that reports its status.
 */
public interface IVeripManagementObject {
	String getName();

	/** The status as plain text. */
	String getStatusText();

	/** The status as an XML element. */
	String getStatusXML();
}
