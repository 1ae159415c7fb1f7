/*
 * Runs queued loads one at a time on a single daemon thread. enqueue adds a task and wakes the
 * Runner, which polls each task, runs it as an AsyncCacheableLoadTask and blocks until it finishes
 * before taking the next. When the queue is empty, the Runner waits on its own monitor. stop
 * clears the queue, cancels the current task and wakes the Runner so its loop can end and set
 * dead. start must be called before enqueue, because enqueue locks on the Runner.
 */
package com.cyvotia.app624883.cache.async;

import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, 
                                              C extends ICallback<T>, 
                                              K extends Comparable<K>>
{
	private ConcurrentLinkedQueue<CacheableLoadDataTask<T,C,K>> queue;
	
	private boolean running = false; 
	private boolean dead = false;
	
	private Runner runner;
	private AsyncCacheableLoadTask<T, K, C> asynTask;
	
	public CacheableLoadDataTaskQueue()
	{
		queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T,C,K>>();
	}
	
	public final boolean enqueue(CacheableLoadDataTask<T,C,K> item)
	{
		boolean result = false;
		
		// The lock is the Runner's monitor, the same one run waits on, so notifyAll wakes a
		// waiting Runner.
		synchronized (runner)
		{
			result = queue.add(item);
			runner.notifyAll();
		}
		
		return result;
	}
	
	public final void start()
	{
		// Ends any earlier runner first, so start also serves as a restart after isDead.
		stop();
		runner = new Runner();
		runner.setDaemon(true);
		running = true;
		dead = false;
		runner.start();
	}
	
	public boolean isDead() {
		return dead;
	}

	public final void stop()
	{
		// running becomes true when start hands the runner its thread, so a stop issued before
		// run begins still ends it.
		if (running)
		{
			synchronized (runner)
			{
				running = false;
				cancelAll();
				runner.notifyAll();
			}
		}
	}
	
	public final void cancelLast()
	{
		// cancel(true) interrupts the running load; the Runner's get then throws
		// CancellationException, which it ignores before moving to the next task.
		if (asynTask != null) asynTask.cancel(true);
	}
	
	public final void cancelAll()
	{
		queue.clear();
		cancelLast();
	}
	
	private final class Runner extends Thread
	{        
        public Runner()
		{
			super("CacheableLoadDataTaskQueue");
		}
        
		@Override
		public void run()
		{
			CacheableLoadDataTask<T, C, K> task;
			
			while (running)
			{
				while (!queue.isEmpty())
				{
					task = queue.poll();
					
					asynTask = new AsyncCacheableLoadTask<T, K, C>();
					asynTask.execute(task);
					
					try
					{
						// run the tasks one at a time
						asynTask.get();
					}
					catch (InterruptedException e) {}
					catch (CancellationException ce) {}
					catch (ExecutionException e)
					{
						ErrorHandler.handleException(e);
					}
					catch (Exception unrecoverable)
					{
						ErrorHandler.handleException(unrecoverable);
					}			
					
					task = null;
				}
			
				if (running)
				{
					synchronized (this)
					{
						// Rechecked under the lock stop and enqueue use, so a stop or an enqueue
						// between the outer checks and wait is not missed.
						if (running && queue.isEmpty())
						{
							try
							{
								this.wait();
							}
							catch (InterruptedException ie) {}
						}
					}
				}
			}
			
			dead = true;
		}
	}
}
