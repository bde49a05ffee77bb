/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

/**
 * A parser run by the start scan over every scanned class (see
 * zt.verip.commons.parsers.NeedParseClassList). Subclasses marked with @Parser are found and
 * registered by the scan itself; parsers run one after the other in ascending getParserOrder(),
 * each over all classes.
 */
public abstract class AbstractParser {

	public AbstractParser() {
	}

	/** Unique id of the parser: a second parser with the same id replaces the first. */
	public abstract String getId();

	/** Position among the parsers: lower values run first. */
	public abstract int getParserOrder();

	/** Reads what this parser handles from the class; it must not throw for unrelated classes. */
	public abstract void parse(Class<?> c);
}
