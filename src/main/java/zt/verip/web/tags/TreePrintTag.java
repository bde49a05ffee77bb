/*
 * Renders a TreeNode from a scoped attribute into HTML by filling two templates read from page
 * scope: one for each node and one that wraps a node's children. doEndTag loads both templates
 * into fields, finds the tree, and recurses through formatTree. With childOnly set it uses
 * formatTreeChild instead, which skips the root. The result goes through IfParser and then to the
 * page output. The template fields are shared state that the recursion reads, so they must be
 * loaded before any formatting call.
 */
package zt.verip.web.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.html.IfParser;
import zt.verip.commons.tree.TreeNode;
import zt.verip.commons.util.StringHelper;

/**
 * 输出树,{$data.属性$}替换为节点数据的属性值,{$subnodes$}替换子节点,{$nodes$}替换子节点列表<br>
 * ».tree=”树容器object的名称”,该容器必须为TreeNode类型.<br>
 * ».node=”保存树节点Html内容的容器名称”<br>
 * ».subnode=”保存子节点Html内容的容器名称”<br>
 * <br>
 * 也可以childOnly,输出最顶层的多个子树
 */

public class TreePrintTag extends TagSupport {

	private static final long serialVersionUID = -6270396254922652364L;

	private String tree = null;// 树容器
	private String node = null;// 树节点容器 (为存储节点html内容容器在context中的key标识)
	private String subNode = null;// 树的子节点容器 (为存储子节点html内容容器在context
	// 中的key标识)
	private boolean childOnly = false;// 只是输出子节点.不循环输出所有树枝

	/**
	 * Loaded at the start of each doEndTag and read by formatData and formatTree throughout the
	 * recursion.
	 */
	private String nodeHTML = "";// 树节点html内容
	private String subNodeHTML = "";// 树的子节点html内容

	@SuppressWarnings("unchecked")
	public int doEndTag() throws JspException {
		// Templates are read from page scope only, while the tree is looked up across all scopes
		// with findAttribute.
		nodeHTML = getHTML(node);
		subNodeHTML = getHTML(subNode);
		TreeNode tn = (TreeNode) pageContext.findAttribute(tree);

		// If formatting or parsing throws, nothing is printed, because the print call only runs
		// after the whole string is built.
		try {
			if (!childOnly)
				pageContext.getOut().print(
						new IfParser(formatTree(tn)).parse());
			else
				pageContext.getOut().print(
						new IfParser(formatTreeChild(tn)).parse());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reset so that a reused handler defaults to full-tree output when the next use does not
		// set the attribute.
		childOnly = false;
		return super.doEndTag();
	}

	/**
	 * Concatenates the full rendering of each direct child without the root's own node template; a
	 * root with no children gives an empty string.
	 */
	private String formatTreeChild(TreeNode tn) {
		String sSubNode = "";
		if (tn.hasChild()) {
			for (int i = 0; i < tn.getChildren().size(); i++)
				sSubNode += formatTree((TreeNode) tn.getChildren().get(i));
		}
		return sSubNode;
	}

	@SuppressWarnings("unchecked")
	public String formatTree(TreeNode tn) {
		String sTree = "";
		String sSubNode = "";
		boolean hasChild = tn.hasChild();

		sTree = formatData(tn.getData());

		if (hasChild) {
			for (int i = 0; i < tn.getChildren().size(); i++)
				sSubNode += formatTree((TreeNode) tn.getChildren().get(i));
			sSubNode = StringHelper.$replace(subNodeHTML, "{$nodes$}", sSubNode);

			sSubNode = format(sSubNode, tn.getData());
		} 

		sTree = StringHelper.$replace(sTree, "{$subnodes$}", sSubNode);

		return sTree;
	}

	public String formatData(Object obj) {
		return format(nodeHTML.toString(), obj);
	}

	public String getHTML(String key) {
		return (String) pageContext.getAttribute(key);
	}

	@SuppressWarnings("unchecked")
	private String format(String v, Object o) {
		if (v == null)
			return null;

		String ret = v;
		int i = -1, j = -1;

		String st = "{$data.", ed = "$}";
		// Example: "a{$data.id$}b" with id 7 gives i=1, j=10, bw "id", ret "a7b", and the scan
		// resumes at i=2.
		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st, i)) {
			j = ret.indexOf(ed, i);
			// With no closing "$}" after the opening marker, the scan stops and the rest of the
			// text is kept unchanged.
			if (j <= 0)
				break;
			String bw = ret.substring(i + st.length(), j);
			String vv = "";

			if (bw != null) {
				if (o == null)
					vv = "";
				else
					try {
						vv = BeanHelper.getLinkProperty(o, bw).toString();
					} catch (Exception ex) {
						vv = "";
					}
			}
			// This placeholder is replaced and the scan goes on after the inserted value.
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i += vv.length();
		}

		return ret;
	}

	/**
	 * @return 树节点
	 */
	public String getNode() {
		return node;
	}

	/**
	 * @param node
	 *            树节点
	 */
	public void setNode(String node) {
		this.node = node;
	}

	/**
	 * @return 树的子节点
	 */
	public String getSubNode() {
		return subNode;
	}

	/**
	 * @param subNode
	 *            树的子节点
	 */
	public void setSubNode(String subNode) {
		this.subNode = subNode;
	}

	/**
	 * @return the tree
	 */
	public String getTree() {
		return tree;
	}

	/**
	 * @param tree
	 *            the tree to set
	 */
	public void setTree(String tree) {
		this.tree = tree;
	}

	/**
	 * @return the childOnly
	 */
	public boolean isChildOnly() {
		return childOnly;
	}

	/**
	 * @param childOnly
	 *            the childOnly to set
	 */
	public void setChildOnly(boolean childOnly) {
		this.childOnly = childOnly;
	}

}
