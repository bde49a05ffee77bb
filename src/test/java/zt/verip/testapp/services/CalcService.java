/*
 * Test HTTP service endpoint calc with two services: sum adds a, b and every element of xs, and
 * fail always throws.
 */
package zt.verip.testapp.services;

import java.util.LinkedHashMap;
import java.util.Map;

import zt.verip.commons.annotation.WSParam;
import zt.verip.web.core.annotation.HTTPService;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

/** An application's HTTP service endpoint with typed parameters. */
@HTTPServiceEndPoint(name = "calc")
public class CalcService {
	@HTTPService(name = "sum", dtype = "json", params = { @WSParam(name = "a", order = 0), @WSParam(name = "b", order = 1), @WSParam(name = "xs", order = 2) })
	public Map<String, Object> sum(int a, double b, int[] xs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int t = 0;
		for (int x : xs)
			t += x;
		// a + b + t is computed as a double, e.g. a=1, b=2.5 and xs=[3,4] give 10.5.
		m.put("sum", a + b + t);
		return m;
	}

	@HTTPService(name = "fail", params = {})
	public void fail() {
		throw new IllegalStateException("no");
	}
}
