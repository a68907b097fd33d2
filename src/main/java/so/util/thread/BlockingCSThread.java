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
		// Wakes the callers whose tasks were left behind the StopTask.
		synchronized(blockedTask){
			blockedTask.notifyAll();
		}
	}
	
	/**
	 * タスクを追加し、実行完了まで待つ。<br />
	 * 例外が発生した場合はその例外を、正常終了時はnullを返す。<br />
	 * 実行前にスレッドが停止した場合はIllegalStateExceptionを投げる。
	 */
	public Throwable addBlockedTask(SRunnable task){

		synchronized(blockedTask){
			// Boolean.TRUE marks the task as pending. executed either removes the entry or stores
			// the exception, and either one ends the wait. So does a stop before the task runs.
			blockedTask.put(task, Boolean.TRUE);
		}
		
		addTask(task);

		Throwable e;
		
		synchronized(blockedTask){
			while(blockedTask.get(task) instanceof Boolean && !isStopped()) {
				try{
					blockedTask.wait();
				}catch(InterruptedException ie){
				}
			}
			// This is null when the task succeeded, because its entry was removed.
			Object result = blockedTask.remove(task);
			if(result instanceof Boolean)
				throw new IllegalStateException("Stopped before the task ran");
			e = (Throwable)result;
		}

		return e;
	}
	

	protected void executed(SRunnable task, Throwable ex){

		synchronized(blockedTask) {
			if(ex == null) {
				blockedTask.remove(task);
			} else if(blockedTask.containsKey(task)) {
				blockedTask.put(task, ex);
			} else {
				// A task added with addTask has no caller waiting, so its failure is printed.
				super.executed(task, ex);
			}
			blockedTask.notifyAll();
		}
		
		return;
	}
	
}
