/*
 * Holds the chosen start and end POIs and notifies its observers after each set, swap or clear;
 * setChanged comes first because Observable skips notifyObservers otherwise.
 */
package com.draronia.abcustombus.buyingticket;

import java.util.Observable;

public class SearchParamSaver extends Observable {

	private POI mStart;
	private POI mEnd;

	public POI getStartPOI() {
		return mStart;
	}

	public POI getEndPOI() {
		return mEnd;
	}

	public void setStartPoi(POI poi) {
		mStart = poi;
		notifyChanges();
	}

	public void setEndPoi(POI poi) {
		mEnd = poi;
		notifyChanges();
	}

	private void notifyChanges() {
		setChanged();
		notifyObservers();
	}

	public void exchange() {
		POI tmp = mStart;
		mStart = mEnd;
		mEnd = tmp;
		notifyChanges();
	}

	public void clear() {
		mStart = null;
		mEnd = null;
		notifyChanges();
	}

}
