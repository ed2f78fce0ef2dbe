package org.daltenia.util.valuemgmt;

// Stands in for the outside UI framework: unique ids.

import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdCreator {

	static final AtomicLong s_counter = new AtomicLong(System.currentTimeMillis());
	static final SecureRandom s_random = new SecureRandom();

	public static String createUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Short id unique within this JVM run.
	 */
	public static String createId() {
		return "id" + Long.toString(s_counter.incrementAndGet(), 36);
	}

	public static String createRandomId() {
		return "r" + Long.toString(s_random.nextLong() & Long.MAX_VALUE, 36);
	}

	/**
	 * Increasing number within this JVM run.
	 */
	public static String createCounter() {
		return Long.toString(s_counter.incrementAndGet());
	}

}
