// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.cache;

import zt.verip.commons.core.DataList;

/**
 * A named cache of query results.
 */
public interface ICache {
	String getKey();

	int getCacheMaxSize();

	int getCacheSize();

	int getFreeSize();

	DataList<ICacheObject> getCachedObjects();

	void deleteObject(String key);

	void clear();
}
