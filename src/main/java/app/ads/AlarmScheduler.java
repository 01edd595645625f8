/*
 * Holds the settings of a repeating scheduled job (interval, start time, PendingIntent, enabled
 * flag, retry limit) and lazily fetches the system AlarmManager through the application context.
 */
package app.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.os.SystemClock;

import cn.jianyu.taskmaster.TaskmasterApplication;

/**
 * 定时任务调用类
 */
public final class AlarmScheduler extends ContextWrapper {
	/** 执行时间间隔(ms) */
	public long interval;
	
	/** 执行时间(ms) */
	public long startTime;

	/** 任务调用时加入的参数 */
	public PendingIntent pendingIntent;

	public Boolean enabled;
	
	/** 重新调用次数限制 */
	public int retryCount;
	
	private AlarmManager alarmManager;
	
	private TaskmasterApplication appContext;

	/**
	 * The byte parameter only gives this constructor its own signature; interval becomes 600000 ms
	 * (1000 × 60 × 10) and retryCount becomes 2.
	 */
	private AlarmScheduler(TaskmasterApplication appContext, PendingIntent pendingIntent, Boolean enabled, byte unused) {
		super(appContext);
		startTime = -1;
		retryCount = -1;
		interval = -1;
		this.appContext = appContext;
		
		// 设置调用间隔
		this.interval = 1000 * 60 * 10;
		this.pendingIntent = pendingIntent;
		// 重新调用次数限制
		this.retryCount = 2;
		this.enabled = enabled;
		// startTime was set to -1 above, so it always becomes 0 here; the public constructor then
		// overwrites it.
		if (this.startTime == -1) {
			this.startTime = 0;
		}
	}

	/**
	 * startTime comes from SystemClock.elapsedRealtime(), which counts time since boot, not
	 * wall-clock time.
	 */
	public AlarmScheduler(TaskmasterApplication appContext, PendingIntent pendingIntent, Boolean enabled) {
		this(appContext, pendingIntent, enabled, (byte) 0);
		// 设置最后时间戳
		this.startTime = SystemClock.elapsedRealtime();
	}

	/**
	 * The service is looked up once and cached, so later calls return the same instance.
	 */
	public final AlarmManager getAlarmManager() {
		if (this.alarmManager != null) {
			return this.alarmManager;
		}
		
		AlarmManager alarmService = (AlarmManager) this.appContext.getSystemService(ALARM_SERVICE);
		this.alarmManager = alarmService;
		return alarmService;
	}
}
