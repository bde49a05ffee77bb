/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package zt.verip.web.core.dfs.core;

public class DFSMessage {
}
