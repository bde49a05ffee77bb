/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.parsers;

import java.lang.reflect.Modifier;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

/**
 * Finds the parsers: every concrete AbstractParser subclass marked with @Parser gets an instance,
 * made with its no-argument constructor, registered with NeedParseClassList.
 */
public class ParserParser extends AbstractParser {

	public ParserParser() {
	}

	@Override
	public String getId() {
		return "verip_commons_parser_parser";
	}

	@Override
	public int getParserOrder() {
		return Integer.MIN_VALUE;
	}

	@Override
	public void parse(Class<?> c) {
		if (c.getAnnotation(Parser.class) == null || !AbstractParser.class.isAssignableFrom(c)
				|| Modifier.isAbstract(c.getModifiers()) || c.isInterface()) {
			return;
		}
		try {
			AbstractParser p = (AbstractParser) c.getDeclaredConstructor().newInstance();
			NeedParseClassList.getInstance().addParser(p);
		} catch (Throwable tx) {
			System.out.println("[ERROR] Can not create parser " + c.getName() + ": " + tx);
		}
	}
}
