/*
 * Checks that TimedHashtable drops an entry once the milliseconds given to put have passed. Both
 * the plain put and a table built from another map use a default time short enough to lapse within
 * these sleeps. getFirstKey names the live key due to expire soonest.
 */
package so.util;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TimedHashtableTest {

	@Test
	public void getDropsExpiredKeys() throws InterruptedException {
		TimedHashtable table = new TimedHashtable();
		table.put("default", "d");
		table.put("short", "s", 30);
		table.put("long", "l", 60000);
		table.put("again", "old", 30);
		// The second put on a key replaces both its value and its time, so the 30 ms of "old" no
		// longer applies.
		table.put("again", "new", 60000);
		Thread.sleep(100);
		assertNull(table.get("default"));
		assertNull(table.get("short"));
		assertEquals("l", table.get("long"));
		assertEquals("new", table.get("again"));
		// Once the gets above have dropped the expired keys, only "long" and "again" remain.
		assertEquals(2, table.size());
	}

	@Test
	public void builtFromMapHoldsAndExpiresItsEntries() throws InterruptedException {
		Map map = new HashMap();
		map.put("a", "1");
		map.put("b", "2");
		TimedHashtable table = new TimedHashtable(map);
		assertEquals(map, new HashMap(table));
		Thread.sleep(50);
		assertNull(table.get("a"));
		assertNull(table.getFirstKey());
		assertTrue(new TimedHashtable(new HashMap()).isEmpty());
	}

	@Test
	public void getFirstKeyFollowsExpiryOrderThroughRemove() throws InterruptedException {
		TimedHashtable table = new TimedHashtable();
		table.put("c", "3", 30000);
		table.put("a", "1", 10000);
		table.put("b", "2", 20000);
		// Keys go in out of expiry order, so getFirstKey must order by time, not insertion. "gone"
		// lapses during the sleep and is passed over.
		table.put("gone", "0", 20);
		Thread.sleep(80);
		assertEquals("a", table.getFirstKey());
		assertEquals("1", table.remove("a"));
		assertEquals("b", table.getFirstKey());
		table.remove("b");
		table.remove("c");
		assertNull(table.getFirstKey());
	}

	@Test
	public void defaultSettersSetTheTimeOfPut() {
		TimedHashtable table = new TimedHashtable();
		table.setDefaultCollectTimeSeconds(2);
		assertDefaultIs(table, 2000);
		table = new TimedHashtable();
		table.setDefaultCollectTimeMinutes(2);
		assertDefaultIs(table, 120000);
		table = new TimedHashtable();
		table.setDefaultCollectTimeHours(2);
		assertDefaultIs(table, 7200000);
	}

	/** The key put on the default time expires between one put half a second sooner and one later. */
	private static void assertDefaultIs(TimedHashtable table, long millis) {
		// With millis 2000 the keys expire about 2500, 2000 and 1500 ms from now, so "default"
		// precedes "later" only if the default lies between 1500 and 2500 ms.
		table.put("later", "l", millis + 500);
		table.put("default", "d");
		table.put("sooner", "s", millis - 500);
		assertEquals("sooner", table.getFirstKey());
		table.remove("sooner");
		assertEquals("default", table.getFirstKey());
	}
}
