/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import zt.verip.commons.GlobalContext;

/**
 * A class run once at start (marked @Init, see zt.verip.commons.parsers.InitParser).
 */
public interface InitObject {

	void init(GlobalContext ctx);
}
