/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.parsers;

import zt.verip.commons.annotation.MOReader;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.cache.MOCacheFactory;
import zt.verip.commons.cache.MOCacheReader;
import zt.verip.commons.core.AbstractParser;

/**
 * Creates, for each @MOReader class implementing MOCacheReader, the cache of the annotation's
 * name in the MOCacheFactory, reading through an instance of the class.
 */
@Parser
public class MOReaderParser extends AbstractParser {

	@Override
	public String getId() {
		return "verip_commons_moreader_parser";
	}

	@Override
	public int getParserOrder() {
		return 0;
	}

	@Override
	public void parse(Class<?> c) {
		MOReader r = c.getAnnotation(MOReader.class);
		if (r == null) {
			return;
		}
		if (!MOCacheReader.class.isAssignableFrom(c)) {
			System.out.println("[ERROR] " + c.getName() + " has @MOReader but is not an MOCacheReader!");
			return;
		}
		try {
			MOCacheReader reader = (MOCacheReader) c.getDeclaredConstructor().newInstance();
			MOCacheFactory.getInstance().addCache(r.name(), reader, r.LRC());
		} catch (Throwable tx) {
			System.out.println("[ERROR] Can not create cache reader " + c.getName() + ": " + tx);
		}
	}
}
