/*
 * Checks three utilities. The enactor removes observers by equality and keeps telling the rest,
 * the runner keeps submission order, and the slash helper adds a slash only when one is missing.
 */
package edu.welmelia.cct.rguidry.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class RguidryUtilTest {

	/** Observers equal by name, as MojavePlugin's relays are equal by resource and subscriber. */
	static class Named implements IndicationObserver<String> {
		final String name;
		final List<String> seen;

		Named(String name, List<String> seen) {
			this.name = name;
			this.seen = seen;
		}

		public void regard(String indication) {
			seen.add(name + ":" + indication);
		}

		/**
		 * Equality looks only at the name, so two observers with different lists still match.
		 */
		public boolean equals(Object o) {
			return o instanceof Named && ((Named) o).name.equals(name);
		}
	}

	@Test
	void relinquishRemovesTheEqualObserverAndExpressReachesTheRest() {
		List<String> seen = new ArrayList<>();
		IndicationEnactor<String> enactor = new IndicationEnactor<>(StorageStrategy.LINKED_LIST);
		enactor.snareObserver(new Named("a", seen));
		enactor.snareObserver(new Named("b", seen));
		// A new "a" with its own list removes the snared "a", so only "b" sees "x".
		enactor.relinquishObserver(new Named("a", new ArrayList<>()));
		enactor.express("x");
		assertEquals(List.of("b:x"), seen);
	}

	@Test
	void runnerRunsTasksInTheOrderGiven() throws Exception {
		Runner runner = new Runner();
		List<Integer> order = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch done = new CountDownLatch(50);
		for (int i = 0; i < 50; i++) {
			// Copies i into an effectively final variable so the lambda can capture it.
			int n = i;
			assertTrue(runner.run(() -> {
				order.add(n);
				done.countDown();
			}));
		}
		// Waits at most ten seconds, so a stalled worker fails the test instead of hanging it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// A single worker runs the tasks, so the list holds 0 to 49 in submission order.
		for (int i = 0; i < 50; i++) assertEquals(i, order.get(i));
	}

	@Test
	void ensureInitialSlash() {
		assertEquals("/cactus", GeneralUtil.ensureInitialSlash("cactus"));
		assertEquals("/cactus", GeneralUtil.ensureInitialSlash("/cactus"));
	}
}
