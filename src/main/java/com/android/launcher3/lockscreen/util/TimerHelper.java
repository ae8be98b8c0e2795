package com.android.launcher3.lockscreen.util;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A process-wide singleton. One daemon Timer is shared by all callers, and it runs at most one
 * scheduled task at a time.
 */
public class TimerHelper {
	private static final TimerHelper instance = new TimerHelper();
	// Copy-on-write: the timer thread iterates a snapshot while the UI thread adds or removes.
	private List<TimerListener> listeners = new CopyOnWriteArrayList<TimerListener>();
	private boolean terminated = true;
	
	/**
	 * Daemon, so the thread does not keep the process alive. Listeners are called on this timer
	 * thread, not the caller's thread.
	 */
	private final Timer timer = new Timer(true);
	private TimerTask timerTask;
	private long period;//Period
	
	/**
	 * 获取计时器实例
	 * 
	 * @return 返回本计时器的实例
	 */
	public static TimerHelper getInstance()
	{
		return instance;
	}
	
	public void addListener(TimerListener listener){
		if (!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public void removeListener(TimerListener listener){
		listeners.remove(listener);
	}
	
	public void removeListeners(){
		listeners.clear();
	}
	
	public void start(long delay, long period){
		
		// If the timer is running with the same period, the existing task is kept and the new
		// delay is ignored. A different period cancels it and reschedules.
		if (!terminated){
			// New cycle with the old not being consistent when need to stop the timer
			if (this.period != period){
				stop();
			}
		}
		
		if (terminated){
			timerTask = new TimerTask() {
				@Override
				public void run() {

					for (TimerListener listener : listeners){
						listener.onCallback();
					}
				}
			};
			timer.schedule(timerTask, delay, period);
		}
		
		this.period = period;
		this.terminated = false;
	}
	
	public void stop(){
		
		if (timerTask != null){
			// Only the task is cancelled and the Timer is reused. A cancelled TimerTask cannot be
			// scheduled again, so start always builds a new one.
			timerTask.cancel();
		}
		timerTask = null;
		this.period = 0;
		this.terminated = true;
	}
	
	public interface TimerListener {
		public void onCallback();
	}

}
