/*
 * A Hashtable whose entries drop out a set number of milliseconds after each put. put records the
 * expiry time and the key in two parallel lists kept in ascending time order, so index i of one
 * always pairs with index i of the other. Expired entries are purged lazily, and only by get and
 * getFirstKey through removeZombies, which calls super.remove so that this class's remove is not
 * run. remove drops a key's pair from both lists so that they stay in step with the table.
 */
package so.util;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * Keyを一定時間たった後破棄するHashtable
 * Keyを破棄する時、remove関連の機能を呼び出さない
 */
public class TimedHashtable extends Hashtable {
	
	/** Keyが設定されてから有効となる、デフォルトの時間(milliseconds)(1 milliseconds) */
	private long defaultCollectTime = 1;
	
	/** 破棄時刻のリスト（昇順） */
	private LinkedList queueCollectionDate = new LinkedList();

	/** 破棄するべきKeyのリスト。queueCollectionDateとペア */
	private LinkedList queueKeysToRemove = new LinkedList();
	
	/** ロック用のオブジェクト */
	private Object lock = new Object();
	
	public TimedHashtable(int initialCapacity, float loadFactor){
		super(initialCapacity, loadFactor);
	}
	
	public TimedHashtable(int initialCapacity){
		super(initialCapacity);
	}
	
	public TimedHashtable(){
		super();
	}
	
	public TimedHashtable(Map t){
		super();
		// Hashtable.putAll goes through put, so every copied entry gets the default lifetime,
		// which is still 1 ms at this point.
		putAll(t);
	}

	
	public synchronized Object put(Object key, Object value){
		
		return put(key, value, this.defaultCollectTime);
		
	}
	
	
	public synchronized Object put(Object key, Object value, long collectAfter){
		
		Object previous = super.put(key, value);
		
		// 以前の破棄時刻は新しい時刻で置き換える
		int old = this.queueKeysToRemove.indexOf(key);
		// Putting an existing key again replaces its old expiry, so each key appears at most once
		// in the lists.
		if(old >= 0){
			this.queueKeysToRemove.remove(old);
			this.queueCollectionDate.remove(old);
		}
		
		// removeZombies drops an entry only once the current time is strictly past this value, so
		// a 1 ms lifetime lasts until the clock moves more than 1 ms beyond the put.
		long collectTime = System.currentTimeMillis() + collectAfter;
		
		// 破棄時刻の順になる位置に入れる
		int queueSize = this.queueCollectionDate.size();
		int i;
		// Scans back from the tail for the last time not after collectTime, so equal times keep
		// insertion order. With times [10, 20, 30] and collectTime 25, i=3 fails on 30, i=2 stops
		// on 20, and 25 is inserted at index 2.
		for(i = queueSize; i > 0; i--){
			if(((Date)this.queueCollectionDate.get(i -1)).getTime() <= collectTime)
				break;
		}
		
		if(i == 0){
			this.queueCollectionDate.addFirst(new Date(collectTime));
			this.queueKeysToRemove.addFirst(key);
		} else if(i == queueSize){
			this.queueCollectionDate.addLast(new Date(collectTime));
			this.queueKeysToRemove.addLast(key);
		} else {
			this.queueCollectionDate.add(i, new Date(collectTime));
			this.queueKeysToRemove.add(i, key);
		}
		
		return previous;
	}
	
	public synchronized void setDefaultCollectTime(long tdefault){
		
		this.defaultCollectTime = tdefault;
		return;
	}
	
	public synchronized void setDefaultCollectTimeSeconds(long tdefault){
		// Each unit setter multiplies and passes the result down, so 2 hours becomes 2*60*60*1000
		// = 7,200,000 ms; the new default applies only to later puts.
		setDefaultCollectTime(tdefault * 1000);
		return;
	}
	
	public synchronized void setDefaultCollectTimeMinutes(long tdefault){
		setDefaultCollectTimeSeconds(tdefault * 60);
		return;
	}
	public synchronized void setDefaultCollectTimeHours(long tdefault){
		setDefaultCollectTimeMinutes(tdefault * 60);
		return;
	}
	
	
	
	/**
	 * 保有しているKey一覧から、破棄時刻を過ぎたKeyをすべて破棄する。.
	 */
	private synchronized void removeZombies(){
		
		long current = System.currentTimeMillis();
		
		if(this.queueCollectionDate.isEmpty())
			return;
		
		// Because the lists are sorted, the loop stops at the first unexpired time.
		while(!this.queueCollectionDate.isEmpty()
				&& current > ((Date)this.queueCollectionDate.getFirst()).getTime()){
			this.queueCollectionDate.removeFirst();
			Object removedKey = this.queueKeysToRemove.removeFirst();
			super.remove(removedKey);
		}
		
		return;
		
	}
	
	
	/** {@inheritDoc} */
	public synchronized Object get(Object key){
		removeZombies();
		return super.get(key);
	}
	
	public synchronized Object remove(Object key){
		
		Object res = super.remove(key);
		
		// Hashtable holds no null values, so a null result means the key was absent and the lists
		// hold nothing for it.
		if(res != null){
			int ndx = this.queueKeysToRemove.indexOf(key);
			if(ndx >= 0){
				this.queueKeysToRemove.remove(ndx);
				this.queueCollectionDate.remove(ndx);
			}
		}
		
		return res;
	}
	
	
	
	public synchronized Object getFirstKey(){
		
		removeZombies();
		
		// The key returned is the one due to expire soonest among those still present, or null
		// when none are left.
		if(this.queueKeysToRemove.isEmpty())
			return null;
		else 
			return this.queueKeysToRemove.getFirst();
		
	}
	
	
}
