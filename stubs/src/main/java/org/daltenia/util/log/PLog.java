package org.daltenia.util.log;

// Stands in for the outside UI framework: per-request performance counters (kept per thread).

import java.util.HashMap;
import java.util.Map;

public class PLog {

	static final ThreadLocal<Map<String, Long>> s_numbers = ThreadLocal.withInitial(HashMap::new);

	public static void accumulateNumberInCurrentRequest(String key, long n) {
		s_numbers.get().merge(key, n, Long::sum);
	}

}
