// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.tree;

/**
 * A tree node with a text key.
 */
public class CommonTree extends TreeNode {

	public CommonTree(String key, Object data) {
		super(key, data);
	}
}
