package so.util.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * Callerにより、タスクの実行を同期して待つことができる。.
 */
public class BlockingCSThread extends AbstractSThread {

	/** 完了待ちのタスクと、その実行結果（発生した例外） */
	private Map blockedTask = new HashMap();

	
	protected void start(){
		// The loop ends after a StopTask has been taken from the queue.
		while(!isStopped()){
			runNext();
		}
	}
	
	/**
	 * タスクを追加し、実行完了まで待つ。<br />
	 * 例外が発生した場合はその例外を、正常終了時はnullを返す。
	 */
	public Throwable addBlockedTask(SRunnable task){

		synchronized(blockedTask){
			// Boolean.TRUE marks the task as pending. executed either removes the entry or stores
			// the exception, and either one ends the wait.
			blockedTask.put(task, Boolean.TRUE);
		}
		
		addTask(task);

		Throwable e;
		
		synchronized(blockedTask){
			while(blockedTask.get(task) instanceof Boolean) {
				try{
					blockedTask.wait();
				}catch(InterruptedException ie){
				}
			}
			// This is null when the task succeeded, because its entry was removed.
			e = (Throwable)blockedTask.remove(task);
		}

		return e;
	}
	

	protected void executed(SRunnable task, Throwable ex){

		synchronized(blockedTask) {
			if(ex == null) {
				blockedTask.remove(task);
			} else {
				blockedTask.put(task, ex);
			}
			blockedTask.notifyAll();
		}
		
		return;
	}
	
}
