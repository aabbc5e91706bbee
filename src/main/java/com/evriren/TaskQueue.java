package com.evriren;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Runs queued tasks one at a time on the Looper of the thread that created it, spaced by per-task
 * delays.
 */
public class TaskQueue {
	
	/**
	 * With autoNext set, the next task is scheduled after delay. Otherwise the queue pauses until
	 * onTaskFinished.
	 */
	public class QueuedTask {
		public Runnable	task;
		public long		delay = 0;
		public boolean	autoNext;
	}
	
	public ArrayList<QueuedTask>	queue = new ArrayList<QueuedTask>();
	
	public volatile boolean			running	= false;
	public long						defaultDelay = 30;
	
	//--------------------------------------------------------------------------
	//Set to true if queued task goes to separate thread and requires "continue" call
	public volatile boolean			awaitingContinue = false;
	/**
	 * Starts at defaultDelay, 30 ms.
	 */
	public long						continueDelay	= defaultDelay;
	
	//--------------------------------------------------------------------------
	
	public Handler mHandler = new Handler();
	
	public Runnable runnerTask = new Runnable()
	{
		public void run()
		{
			onTick();
		}
	};
	
	//-------------------------------------------------------------------------------------------
	
	//Task queued to continue automatically after the default delay
	public void post (Runnable runnable) {
		addEntry(runnable, defaultDelay, true);
	}

	//-------------------------------------------------------------------------------------------
	
	public void enqueue (Runnable runnable, long delay, boolean autoNext) {
		addEntry(runnable, delay, autoNext);
	}
	
	//-------------------------------------------------------------------------------------------
	
	//Schedules to run immediately, but awaits continue from thread
	public void postImmediate(final Runnable runnable) {
		enqueueDelayed(runnable, 0);
	}

	//-------------------------------------------------------------------------------------------

	public void enqueueDelayed(final Runnable runnable, long delay) {
		// The task runs on a new thread while the queue waits. The delay is applied after the
		// thread finishes, not before the task starts.
		Runnable waitTask = new Runnable() {
			public void run() {
				runInThread(runnable);
			}
		};
		

		 addEntry(waitTask, delay, false);
	}
	
	//-------------------------------------------------------------------------------------------
	
	public final void addEntry(Runnable task, long delay, boolean autoNext) {
		QueuedTask entry = new QueuedTask();
		entry.task = task;
		entry.delay = delay;
		entry.autoNext = autoNext;
		queue.add(entry);
	}
	
	//-------------------------------------------------------------------------------------------
	
	public void cancelAll() {
		// A worker thread that is already running still calls onTaskFinished, but scheduleNext
		// ignores it once running is false.
		mHandler.removeCallbacks(runnerTask);
		running = false;
		queue.clear();
	}
	
	//-------------------------------------------------------------------------------------------

	//Called when the pending async task has finished; resumes the queue
	public void onTaskFinished()
	{
		if ( awaitingContinue == false )
			new RuntimeException("Attempt continue run without async task!");
		
		awaitingContinue = false;
		// Called from the worker thread; Handler.postDelayed may be called from any thread.
		scheduleNext(continueDelay);	
	}
	
	//-------------------------------------------------------------------------------------------

	public final void runAndContinue(final Runnable runnable) {
		runnable.run();			// In newly created thread	
		onTaskFinished();		// Continue queue
	}
	
	//-------------------------------------------------------------------------------------------
	
	public final void runInThread(final Runnable runnable) {
		new Thread( 
			new Runnable(){
				public void run(){
					runAndContinue(runnable);
				}
			}).start();
	}
	
	//-------------------------------------------------------------------------------------------
	
	public final void onTick() {
		processNext();		
	}
	
	//-------------------------------------------------------------------------------------------

	public void start(long delay) {
		// Throws while running. running is cleared when the queue drains, so the queue can be
		// started again.
		if ( running )
			throw new RuntimeException("Attempt to run start task queue again!");
		
		running = true;
		scheduleNext(delay);

	}
	
	//-------------------------------------------------------------------------------------------

	public final void processNext()
	{
		//Stop running when the queue is empty
		if (queue.isEmpty()) {
			// Tasks added after the queue drains need another start call.
			running = false;
		}
		
		if ( !running )
			return;

		QueuedTask nextTask = queue.get(0);//get first queue entry
		
		// Removed before running, so the entry is gone even if run() throws.
		queue.remove(0);
		
		// Auto-continuing tasks schedule the next one with their own delay,
		// others wait for the continue call

		if (nextTask.autoNext) {
			awaitingContinue = false;
			scheduleNext(nextTask.delay);
		}
		else {
			// The queue stops ticking until onTaskFinished schedules the next task after this
			// delay.
			awaitingContinue = true;
			continueDelay = nextTask.delay;
		}
		nextTask.task.run();			// Run task
	}
	
	//-------------------------------------------------------------------------------------------

	public final void scheduleNext(final long delay)
	{
		// No-op once stopped, so a late continue after cancelAll does not restart the queue.
		if ( running )
		{
			mHandler.postDelayed( runnerTask, delay );
		}
	}
}
