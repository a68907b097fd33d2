/*
 * Demonstrates, in one pass through main, loose boolean parsing, a map whose entries expire after
 * a per-put time, map keys matched regardless of case, and a worker that runs queued tasks. The
 * worker's start runs on a second thread, and that thread ends only after a StopTask is queued.
 * Until then the main thread hands the worker tasks, then joins.
 */
import java.util.HashMap;
import java.util.Map;

import so.util.Bool;
import so.util.TimedHashtable;
import so.util.text.CaseInsensitiveName;
import so.util.thread.BlockingCSThread;
import so.util.thread.SRunnable;
import so.util.thread.StopTask;

public class Example {

	public static void main(String[] args) throws Exception {
		System.out.println("Bool(\" Yes \") = " + new Bool(" Yes ") + ", parseBoolean(\"\") = " + Bool.parseBoolean(""));

		TimedHashtable table = new TimedHashtable();
		// The 50 is milliseconds, so after the 100 ms sleep below the entry has expired and the
		// second get gives null.
		table.put("session", "abc", 50);
		System.out.println("before expiry: " + table.get("session"));
		Thread.sleep(100);
		System.out.println("after expiry: " + table.get("session"));

		Map headers = new HashMap();
		headers.put(new CaseInsensitiveName("Content-Type"), "text/plain");
		System.out.println("CONTENT-TYPE: " + headers.get(new CaseInsensitiveName("CONTENT-TYPE")));

		final BlockingCSThread worker = new BlockingCSThread();
		Thread thread = new Thread() {
			public void run() {
				worker.start(new SRunnable() {
					public void run() {
						System.out.println("worker started");
					}
				});
			}
		};
		thread.start();
		// Waits until the worker has run the task and returns what it threw, here the
		// IllegalArgumentException, or null had it finished normally.
		Throwable outcome = worker.addBlockedTask(new SRunnable() {
			public void run() {
				throw new IllegalArgumentException("bad input");
			}
		});
		System.out.println("blocked task threw: " + outcome);
		worker.addTask(StopTask.getInstance());
		thread.join();
		System.out.println("worker stopped");
	}
}
