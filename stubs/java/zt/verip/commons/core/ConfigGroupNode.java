/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

/**
 * A named group of config entries (one @Configs; groups of the same name are merged).
 */
public class ConfigGroupNode {

	private final String name;

	private final DataList<ConfigNode> nodes = new DataList<ConfigNode>();

	public ConfigGroupNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DataList<ConfigNode> getNodes() {
		return nodes;
	}
}
