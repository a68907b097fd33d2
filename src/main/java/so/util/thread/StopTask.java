/*
 * Singleton marker that AbstractSThread recognises by type to stop its loop; run throws if ever
 * called.
 */
package so.util.thread;

/**
 * 停止制御専用SRunnable。
 */
public final class StopTask implements SRunnable {

	
	private static StopTask instance = new StopTask();
	
	public void run(){
			throw new UnsupportedOperationException("This operation must not be invoked.");
	}
	
	public static StopTask getInstance(){
		return instance;
	}
}
