/*
 * Schedules the given PendingIntent with AlarmManager, either as a 30-minute repeating alarm on
 * the elapsed-time clock or as a one-shot wall-clock alarm. setupNextAlarm normally picks a time
 * 30 minutes from now. When the rule in calcNextTimeToRequest applies, it picks a random moment
 * inside the daily 8:00 to 10:00 window instead. All hour checks use local time through Date's
 * hour getters.
 */
package com.cybelix.game.android.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.cybelix.game.android.utils.Log;

import java.util.Date;
import java.util.Random;

public class AlarmController {

	
	private static String LOGTAG = "C2DMService";

	private static final long SPECIFIED_PERIOD = 2 * 60 * 60 * 1000; // 2 hours
	private static final int START_HOUR = 8; // 8:00
	/**
	 * 8 + 7,200,000 / 3,600,000 = 10, so the window covers hours 8 and 9; END_HOUR itself lies
	 * outside it.
	 */
	private static final int END_HOUR = START_HOUR + (int) (SPECIFIED_PERIOD / (60 * 60 * 1000));
	private static final long ALARM_INTERVAL = 30 * 60 * 1000; // half an hour

	private final AlarmManager mAlarmManager;
	private final PendingIntent mAction;

	public AlarmController(Context context, PendingIntent action) {
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mAction = action;
	}

	public void setupRepeatingAlarm() {
		Log.v(LOGTAG, "setupAlarm trigger after : " + ALARM_INTERVAL + "ms");
		long triggerAtTime = SystemClock.elapsedRealtime() + ALARM_INTERVAL;
		// ELAPSED_REALTIME counts from boot and is not a wakeup type; the first alarm fires one
		// interval after this call, then once per interval.
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, ALARM_INTERVAL, mAction);
	}

	public void cancelAlarm() {
		Log.v(LOGTAG, "cancelAlarm");
		mAlarmManager.cancel(mAction);
	}

	public void setupAlarmAt(long timeInMillis) {
		Log.v(LOGTAG, "setupAlarm trigger at : " + new Date(timeInMillis).toLocaleString());
		// A one-shot RTC alarm; AlarmManager replaces any pending alarm for the same
		// PendingIntent, so only the latest call takes effect.
		mAlarmManager.set(AlarmManager.RTC, timeInMillis, mAction);
	}

	public void setupNextAlarm() {
		setupAlarmAt(calcNextTimeToRequest());
	}

	private long calcNextTimeToRequest() {
		Date now = new Date();
		long triggerTime = now.getTime() + ALARM_INTERVAL;
		Date triggerDate = new Date(triggerTime);
		// The time moves into the window only when now is before 8:00 and the normal trigger would
		// land at or after 10:00.
		if (isBeforeSpecifiedPeriod(now) && isAfterSpecifiedPeriod(triggerDate)) {
			return randomPeriod(now);
		}
		return triggerTime;
	}

	public boolean isInSpecifiedPeriod(Date date) {
		int hours = date.getHours();
		return hours >= START_HOUR && hours < END_HOUR;
	}

	private boolean isBeforeSpecifiedPeriod(Date date) {
		return date.getHours() < START_HOUR;
	}

	private boolean isAfterSpecifiedPeriod(Date date) {
		return date.getHours() >= END_HOUR;
	}

	private long randomPeriod(Date currentDate) {
		// The random offset, taken modulo two hours, is added to 8:00:00 on the given date's day,
		// and that Date object is changed in place. For example, an offset of 2,700,000 ms gives
		// about 8:45.
		long randomLong = Math.abs(new Random().nextLong()) % SPECIFIED_PERIOD;
		currentDate.setHours(START_HOUR);
		currentDate.setMinutes(0);
		currentDate.setSeconds(0);
		return currentDate.getTime() + randomLong;
	}

}
