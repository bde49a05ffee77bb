// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node holding a key and a data object. A node without a parent is a root.
 */
public class TreeNode {

	protected Object key;
	protected Object data;
	protected TreeNode parent;
	protected List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(Object key, Object data) {
		this.key = key;
		this.data = data;
	}

	public Object getKey() {
		return key;
	}

	public Object getData() {
		return data;
	}

	public TreeNode getParent() {
		return parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * The live child list; the children in it get this node as their parent, also those added to
	 * the list after setChildren.
	 */
	public List<TreeNode> getChildren() {
		for (TreeNode c : children)
			if (c != null)
				c.parent = this;
		return children;
	}

	public boolean hasChild() {
		return children != null && !children.isEmpty();
	}

	/** uses the given list (not a copy) as the child list; null makes it empty */
	@SuppressWarnings("unchecked")
	public void setChildren(List children) {
		this.children = children == null ? new ArrayList<TreeNode>() : (List<TreeNode>) children;
	}
}
