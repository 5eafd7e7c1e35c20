/*
 * Holds a counter that starts at a given second, plus a timer that notifies observers on each
 * tick. The count itself moves only when getLastSecond is called, one step per call. start must
 * run for ticks to happen, and onDestory cancels the timer.
 */
package com.draronia.abcustombus.mytickets;

import android.os.Handler;

import com.draronia.common.util.MyTimer;

import java.util.Observable;

public class SecondIncreatorPassively extends Observable {
	private MyTimer myTimer;
	private long mLastSecond;

	public SecondIncreatorPassively(long initSecond) {
		this.mLastSecond = initSecond;
		initMyTimer();
	}

	// Notifies observers once per second
	private void initMyTimer() {
		myTimer = new MyTimer(new Handler());
		myTimer.setProid(1000L);
		myTimer.addTask(new Runnable() {

			@Override
			public void run() {
				setChanged();
				notifyObservers();
			}
		});
	}

	public void start() {
		myTimer.start();
	}

	public void onDestory() {
		myTimer.cancel();
	}

	public long getLastSecond() {
		mLastSecond = mLastSecond + 1;
		return mLastSecond;
	}
}
