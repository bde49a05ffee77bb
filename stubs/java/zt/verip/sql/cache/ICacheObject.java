// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.cache;

import java.util.Date;

/**
 * One cached value with its statistics.
 */
public interface ICacheObject<T> {
	String getKey();

	/** Number of times the value was served from the cache. */
	long getHit();

	/** Hits per minute since the value was cached. */
	double getFrequency();

	Date getBeginDate();

	/** Life time in milliseconds. */
	long getExpms();

	Date getExpDate();

	Date getLastVisit();
}
