package so.util.thread;

/**
 * AbstractSThreadが逐次実行するタスク。.
 */
public interface SRunnable {

	/**
	 * タスクを実行する。
	 */
	public void run();
}
