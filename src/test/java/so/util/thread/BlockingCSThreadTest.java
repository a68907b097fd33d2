/*
 * Runs a BlockingCSThread on a second thread and records each task's name and the current
 * AbstractSThread it saw. The tests check that the start task runs first, then queued tasks in
 * order until a StopTask ends start, and that start cannot run twice. addBlockedTask must return
 * the thrown exception or null, and throw when a StopTask ahead means it would never run.
 */
package so.util.thread;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BlockingCSThreadTest {

	/**
	 * The worker writes to this list, and the test thread reads it only after join or
	 * addBlockedTask, both of which wait for the worker's additions.
	 */
	private final List log = new ArrayList();

	private SRunnable logging(final String name) {
		return new SRunnable() {
			public void run() {
				log.add(name);
				// The expected lists pair every name with the worker object, since that is what
				// getCurrent returns inside its tasks.
				log.add(AbstractSThread.getCurrent());
			}
		};
	}

	private static Thread startOnThread(final AbstractSThread worker, final SRunnable startTask) {
		Thread thread = new Thread() {
			public void run() {
				worker.start(startTask);
			}
		};
		thread.start();
		return thread;
	}

	@Test
	public void runsStartTaskThenQueueUntilStopTask() throws InterruptedException {
		BlockingCSThread worker = new BlockingCSThread();
		worker.addTask(logging("first"));
		worker.addTask(logging("second"));
		// Tasks may be queued before start, and the one behind this StopTask never runs, as the
		// expected log shows.
		worker.addTask(StopTask.getInstance());
		worker.addTask(logging("behind stop"));
		Thread thread = startOnThread(worker, logging("start"));
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals(Arrays.asList("start", worker, "first", worker, "second", worker), log);
		try {
			// A second start, even after the first has returned, throws IllegalStateException.
			worker.start(logging("again"));
			fail("a second start must throw");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void addBlockedTaskGivesTheOutcome() throws InterruptedException {
		BlockingCSThread worker = new BlockingCSThread();
		Thread thread = startOnThread(worker, logging("start"));
		assertNull(worker.addBlockedTask(logging("ok")));
		assertEquals(Arrays.asList("start", worker, "ok", worker), log);
		final RuntimeException failure = new RuntimeException("task failed");
		assertSame(failure, worker.addBlockedTask(new SRunnable() {
			public void run() {
				throw failure;
			}
		}));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// A failing addTask task has its failure printed to System.err and the worker keeps going.
		// The blocked task behind it then runs and returns null, and by that point the failure has
		// been printed.
		System.setErr(new PrintStream(printed, true));
		try {
			worker.addTask(new SRunnable() {
				public void run() {
					throw new RuntimeException("plain task failed");
				}
			});
			assertNull(worker.addBlockedTask(logging("after plain")));
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("plain task failed"));
		worker.addTask(StopTask.getInstance());
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test(timeout = 5000)
	public void addBlockedTaskBehindStopTaskThrows() throws InterruptedException {
		BlockingCSThread worker = new BlockingCSThread();
		worker.addTask(StopTask.getInstance());
		Thread thread = startOnThread(worker, logging("start"));
		try {
			// The StopTask queued before start ends the worker first, so addBlockedTask throws
			// IllegalStateException rather than waiting for a task that never runs. The timeout
			// fails the test if it waits instead.
			worker.addBlockedTask(logging("behind stop"));
			fail("a task behind a StopTask never runs");
		} catch (IllegalStateException expected) {
		}
		thread.join();
		assertEquals(Arrays.asList("start", worker), log);
	}
}
