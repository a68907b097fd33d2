/*
 * Base for a task loop run by one consumer thread. start(SRunnable) moves the state from INITED to
 * STARTED once, puts that task at the head of the queue and then calls the subclass start() on the
 * caller's thread, which is expected to keep calling runNext. addTask appends and wakes the
 * waiting consumer; next blocks until a task arrives; dispatch runs it with this object set in the
 * ThreadLocal and reports the outcome through executed. A StopTask sets STOPPED instead of
 * running, after which runNext returns at once and any queued tasks never run.
 */
package so.util.thread;

import java.util.LinkedList;
import java.util.List;

/**
 * スレッドのようなもの。.<p />
 * 本クラスを利用するクラスは、本クラスでスレッド相当の処理をstart()メソッドでするものとする。</br>
 * <p />
 * stateを持たせて変な状態で利用されないようにする。（stateは初期：０、開始：１、停止：２とす
 * る。）
 */
public abstract class AbstractSThread {

	/** 初期状態 */
	private static final int INITED = 0;

	/** 開始状態 */
	private static final int STARTED = 1;

	/** 停止状態 */
	private static final int STOPPED = 2;
	
	/**
	 * The previous value is restored after each task, so if a task runs another loop on this
	 * thread, getCurrent returns that inner loop only while it is running.
	 */
	private static ThreadLocal current = new ThreadLocal();
	

	/** 現在の状態 */
	private int state = INITED;
	
	/** タスクリスト */
	private List queue = new LinkedList();
	

	/**
	 * コンストラクタ。
	 */
	protected AbstractSThread() {
	}
	
	
	/*
	 * start()メソッド。AbstractSThread#start(SRunnable)から呼び出される。.<p />
	 * このメソッドの中には、受け取ったタスクを逐次処理する実装を記述する。
	 */
	protected abstract void start();
	
	
	
	// state settings /////////////////////////////////////////////////////////////


	/**
	 * Checks 'wanted', and this method is synchronized.
	 */
	private synchronized void checkStatus(int wanted){
		// For example, calling start(SRunnable) twice gives "Current state is 1. Wanted state is
		// 0".
		if(state != wanted)
			throw new IllegalStateException("Current state is " + state + ". "
					+ "Wanted state is " + wanted);
	}
	
	private synchronized void checkStatus(int wanted, int target){
		checkStatus(wanted);
		state = target;
	}

	
	
	
	// threading /////////////////////////////////////////////////////////////

	
	private SRunnable next(){
		checkStatus(STARTED);
		synchronized(queue){
			while(queue.isEmpty() && state == STARTED){
				try{
					// An InterruptedException is swallowed, so an interrupt does not end the wait;
					// a new task does.
					queue.wait();
				}catch(InterruptedException e){
					// nothing to do.
				}
			}
			return  state == STARTED ? (SRunnable)queue.remove(0) : null;
		}
	}
	
	private void dispatch(SRunnable task){
		
		// StopTask is recognised by its type and never run.
		if(task instanceof StopTask){
			synchronized(this){
				state = STOPPED;
			}
		}else{
			AbstractSThread prev = (AbstractSThread)current.get();
			current.set(this);
			try{
				task.run();
				try{
					// A throw from executed here is only printed, so executed is not called a
					// second time for the same task.
					executed(task, null);
				}catch(Throwable e){
					e.printStackTrace();	
				}
			}catch(Throwable e){
				executed(task, e);
			}finally{
				current.set(prev);
			}
		}
	}
	
	/**
	 * スレッドが停止要求されているか判断する.
	 * @return スレッドが終了処理を開始した場合TRUE
	 */
	protected synchronized boolean isStopped(){
		return state == STOPPED;
	}
	
	/**
	 * 次のタスクを1件実行する.<p />
	 * タスクが来るまで待機する.
	 */
	protected void runNext(){
		
		if(isStopped())
			return;
		
		SRunnable task = next();

		if(task == null)
			return;
		
		dispatch(task);
	}
	
	
	/*
	 * タスク実行後のハンドリング。.<p />
	 * 正常終了時はex=nullとして呼び出される。<br />
	 * 例外発生時に呼び出された本メソッドで発生した例外は#start()から漏れる。<br />
	 */
	protected void executed(SRunnable task, Throwable ex){
		if(ex != null)
			ex.printStackTrace();
	}

	
	public void start(SRunnable startTask){
		checkStatus(INITED, STARTED);
		synchronized(queue){
			// The start task goes ahead of tasks already added with addTask, so it runs first.
			if(queue.size() > 0)
				queue.add(0, startTask);
			else
				queue.add(startTask);
		}

		// Runs on the calling thread and returns only when the subclass loop ends.
		start();
	}
	
	/**
	 * タスクを追加する。.<p />
	 * <br />停止させる場合は StopTask を送る。
	 */
	public void addTask(SRunnable task){
		synchronized(queue){
			queue.add(task);
			queue.notifyAll();
		}
	}

	/**
	 * 現在のスレッドで実行中のAbstractSThreadを取得.
	 */
	public static AbstractSThread getCurrent(){
		return (AbstractSThread)current.get();
	}
	
}
