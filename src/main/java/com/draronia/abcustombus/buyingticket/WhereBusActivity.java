/*
 * Shows a ticket's bus line on a Baidu map and tracks the bus on it. onCreate reads the
 * TicketModel from the intent, sets up the action bar and map, and requests the line's coordinates
 * with LineAndStationCoordTask. When that request succeeds, the route path, start and end markers
 * and station markers are drawn, the map zooms to the markers, and a MyTimer starts polling
 * RealTimeDataTask without a dialog. Results from the timer and from the refresh button (which
 * shows a progress dialog) both go through dealNewLocation, which swaps the one bus marker held in
 * mCurrentLocationData.
 */
package com.draronia.abcustombus.buyingticket;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.tasks.LineAndStationCoordTask;
import com.draronia.abcustombus.tasks.RealTimeDataTask;
import com.draronia.abcustombus.types.LineAndStationCoord;
import com.draronia.abcustombus.types.RealTimeDataResult;
import com.draronia.abcustombus.types.StationCoord;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.map.common.OverlayData;
import com.draronia.ablib.map.overlay.PathOverlayData;
import com.draronia.abcustombus.types.GeoPoint;
import com.draronia.ablib.task.ProgressDialogListener;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.MyTimer;
import com.draronia.ablib.widget.OnActionClickListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.common.util.Utils;
import com.draronia.map.MapHelper;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class WhereBusActivity extends BaseActivity {

	/**
	 * Intent key for the Parcelable TicketModel; the extra must be present, since mTicket feeds
	 * the title, every task request and the station matching.
	 */
	private static final String EXTRA_TICKET = "EXTRA_TICKET";

	private MapView mMapView;

	private MapHelper mMapHelper;

	/**
	 * Stays null until the line task returns a successful result; loadLineAndStationCoord sends no
	 * request once it is set.
	 */
	private LineAndStationCoord mLineAndStationCoord;

	/**
	 * Start marker, end marker, then one marker per station, in that order; the same list goes to
	 * addOverlays and zoomToSpan.
	 */
	private List<OverlayData> mStationOverlayDatas = new ArrayList<OverlayData>();

	/**
	 * Route points already passed through convertToBaiduGeoPoint; updateLineCoord replaces the
	 * list, and the start and end markers read its first and last entries.
	 */
	private List<GeoPoint> pathPointslist=new ArrayList<GeoPoint>();
	
	private TicketModel mTicket;
	
	private MyTimer myTimer;
	
	/**
	 * Bus marker now on the map, kept so the next location update can remove it before adding its
	 * replacement.
	 */
	private OverlayData mCurrentLocationData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_where_bus);

		// Must run before initView, because setActionBar reads mTicket.lineName.
		initIntentData();
		initView();

		loadLineAndStationCoord();
		
		// Only configures the timer; it is started by LineAndStationCoordListener after the line
		// loads, so polling begins only once the route is drawn.
		initLocateTaskTimer();
	}

	private void initLocateTaskTimer() {
		myTimer = new MyTimer(new Handler());
		// Period value 8 * 1000 = 8000 handed to MyTimer.
		myTimer.setProid(8 * 1000);
		myTimer.addTask(new Runnable() {
			@Override
			public void run() {
				loadLocateSlient(true);
			}
		});
	}

	/**
	 * isSlient true (timer) uses the listener with no UI; false (refresh button) uses
	 * RealTimeListener with a progress dialog; both end in dealNewLocation.
	 */
	private void loadLocateSlient(boolean isSlient) {
		RealTimeDataTask.RealTimeDataParam param = getRealTimeDataParam();
		RealTimeDataTask task;
		if (isSlient) {
			task = new RealTimeDataTask(param, mRealTimeSlientListener,
					RealTimeDataResult.class);
		} else {
			task = new RealTimeDataTask(param, new RealTimeListener(this,
					R.string.load, R.string.loading), RealTimeDataResult.class);
		}

		task.execute(getApplicationContext());
	}

	/**
	 * A fresh request each call, built from the ticket's bus, line and trip ids.
	 */
	private RealTimeDataTask.RealTimeDataParam getRealTimeDataParam() {
		RealTimeDataTask.RealTimeDataParam param = new RealTimeDataTask.RealTimeDataParam();
		param.busId = mTicket.busId;
		param.lineid = mTicket.lineId;
		param.tripid = mTicket.tripid;
		return param;
	}

	private void loadLineAndStationCoord() {
		if (mLineAndStationCoord == null) {
			LineAndStationCoordTask lineAndStationCoordTask = new LineAndStationCoordTask(
					mTicket.lineId, new LineAndStationCoordListener(this,
							R.string.load, R.string.loading),
					LineAndStationCoord.class);
			lineAndStationCoordTask.execute(getApplicationContext());
		}
	}

	private void initIntentData() {
		mTicket = (TicketModel) getIntent().getParcelableExtra(EXTRA_TICKET);
	}

	private void initView() {
		setActionBar();

		initMap();
	}

	private void setActionBar() {
		setRightButton();
		
		// Title taken from the ticket's line name through UIUtils.getTitle8Chars.
		setTitle(UIUtils.getTitle8Chars(mTicket.lineName));
	}

	private void initMap() {
		mMapView = (MapView) bindView(R.id.mapView);
		mMapHelper = new MapHelper(mMapView);
		mMapHelper.setZoomEnable(true);
		mMapHelper.setMyLocationEnabled(true);
	}

	private void setRightButton() {
		addActionBarButton("refresh", R.drawable.ic_real_time_refresh);
		setOnActionClickListener(new OnActionClickListener() {

			@Override
			public void onClickAction(String name, int state) {
				// A manual refresh always shows the dialog, whatever the timer is doing.
				loadLocateSlient(false);
			}
		});
	}

	private void startLocateTaskPeriodically() {
		myTimer.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map helper and cancels the timer so no further polls are posted after the
		// activity is destroyed.
		mMapHelper.onDestory();
		myTimer.cancel();
	}
	
	/**
	 * Listener for timer polls; onTaskStart is empty, so background refreshes show nothing until a
	 * location arrives.
	 */
	private TaskListener<RealTimeDataResult> mRealTimeSlientListener = new TaskListener<RealTimeDataResult>(){

		@Override
		public void onTaskStart(TaskListener<RealTimeDataResult> taskListener) {
			
		}

		@Override
		public void onTaskComplete(TaskListener<RealTimeDataResult> taskListener, RealTimeDataResult result,
				Exception ex) {
			dealNewLocation(result, ex);
		}
	};

	private class LineAndStationCoordListener extends
			ProgressDialogListener<LineAndStationCoord> {

		public LineAndStationCoordListener(Activity activity, int titleId,
				int messageId) {
			super(activity, titleId, messageId);
		}

		@Override
		public void onTaskComplete(LineAndStationCoord result, Exception ex) {
			// The exception goes to ExceptionTools.deal first; on a null or unsuccessful result
			// the method returns, leaving the map empty and the timer never started.
			ExceptionTools.deal(ex);

			if (result == null || !result.isSuccess()) {
				return;
			}

			mLineAndStationCoord = result;

			// updateMap fills mStationOverlayDatas, which zoomToSpan then needs, so the order of
			// these two calls matters.
			updateMap();
			mMapHelper.zoomToSpan(mStationOverlayDatas);
			
			startLocateTaskPeriodically();
		}

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onDialogCancel() {
			
		}

	}

	private void updateMap() {
		if (mLineAndStationCoord != null) {
			updateLineCoord(mLineAndStationCoord.getCoord());

			addDataStationOverlay();
		}
	}

	/**
	 * updateLineCoord must already have filled pathPointslist, or the start and end markers are
	 * skipped.
	 */
	private void addDataStationOverlay() {
		addStartPoint();

		addEndPoint();

		for (int i = 0; i < mLineAndStationCoord.stations.size(); i++) {
			StationCoord stationCoord = mLineAndStationCoord.stations.get(i);

			String lnglat = stationCoord.getLnglat();
			// Expects "lng,lat": index 0 is longitude and index 1 latitude, e.g. "116.3,39.9"
			// gives createPoint("116.3", "39.9").
			String[] lnglatSplits = lnglat.split(",");

			OverlayData overlayData = new OverlayData();

			GeoPoint gcj = Utils.createPoint(lnglatSplits[0],
					lnglatSplits[1]);
			overlayData.mPosConverted = Utils.convertToBaiduGeoPoint(gcj);
			overlayData.mIconOffsetY = 0.5f;
			overlayData.mIconOffsetX = 0.5f;

			overlayData.mPopWindowOffset = 10;
			overlayData.mBundle.putParcelable("data", stationCoord);

			// Icon precedence: the ticket's boarding station first, then its alighting station,
			// otherwise the station's own up/down flag; a station matching both gets the boarding
			// icon.
			if (isTicketUpStation(stationCoord)) {
				overlayData.mIconResId = R.drawable.ic_ticket_up;
			} else if (isTicketDownStation(stationCoord)) {
				overlayData.mIconResId = R.drawable.ic_ticket_down;
			} else {
				overlayData.mIconResId = stationCoord.isUpStation() ? R.drawable.ic_line_station_up
						: R.drawable.ic_line_station_down;
			}

			mStationOverlayDatas.add(overlayData);
		}

		mMapHelper.addOverlays(mStationOverlayDatas);
	}

	private boolean isTicketDownStation(StationCoord stationCoord) {
		// Match is by exact name equality with the ticket's station name.
		return stationCoord.getName().equals(mTicket.downStation);
	}

	private boolean isTicketUpStation(StationCoord stationCoord) {
		return stationCoord.getName().equals(mTicket.upStation);
	}

	private void addEndPoint() {
		// Skipped when there is no path, e.g. an empty coord string or every point rejected during
		// parsing.
		if (pathPointslist.size() > 0) {
			OverlayData endOverlayData = new OverlayData();
			endOverlayData.mPosConverted = pathPointslist.get(pathPointslist
					.size() - 1);
			endOverlayData.mIconOffsetY = 0.5f;
			endOverlayData.mIconOffsetX = 0.5f;

			endOverlayData.mPopWindowOffset = 10;
			endOverlayData.mIconResId = R.drawable.ic_line_end_point;
			mStationOverlayDatas.add(endOverlayData);
		}
	}

	private void addStartPoint() {
		if (pathPointslist.size() > 0) {
			OverlayData startOverlayData = new OverlayData();
			startOverlayData.mPosConverted = pathPointslist.get(0);
			startOverlayData.mIconOffsetY = 0.5f;
			startOverlayData.mIconOffsetX = 0.5f;

			startOverlayData.mPopWindowOffset = 10;
			startOverlayData.mIconResId = R.drawable.ic_line_start_point;
			mStationOverlayDatas.add(startOverlayData);
		}
	}

	private void updateLineCoord(String coord) {
		// An empty coord leaves pathPointslist as it was and draws no path.
		if (!TextUtils.isEmpty(coord)) {
			pathPointslist = getPathGeoPoints(coord);

			PathOverlayData pathOverlayData = new PathOverlayData(
					pathPointslist);
			mMapHelper.addPathOverlay(pathOverlayData);
		}
	}

	private List<GeoPoint> getPathGeoPoints(String coord) {
		List<GeoPoint> ret = new ArrayList<GeoPoint>();

		// Format is "lng,lat;lng,lat;...", e.g. "116.3,39.9;0,39.9" keeps the first point and
		// drops the second, whose longitude is 0.
		String lanlats[] = coord.split(";");
		for (int i = 0; i < lanlats.length; i++) {
			String[] lanlatArray = lanlats[i].split(",");
			// The second argument 0 is the fallback for an unparsable value, so the zero check
			// below also drops such points.
			double longitude = com.draronia.ablib.utils.Utils.parseDouble(lanlatArray[0], 0);
			double latitude = com.draronia.ablib.utils.Utils.parseDouble(lanlatArray[1], 0);
			if (longitude != 0 && latitude != 0) {
				// GeoPoint takes latitude first, the reverse of the string's order.
				GeoPoint point = new GeoPoint(latitude, longitude);
				ret.add(Utils.convertToBaiduGeoPoint(point));
			}
		}

		return ret;
	}

	private class RealTimeListener extends
			ProgressDialogListener<RealTimeDataResult> {

		public RealTimeListener(Activity ctx, int titleId, int messageId) {
			super(ctx, titleId, messageId);
		}

		@Override
		public void onTaskComplete(RealTimeDataResult result, Exception ex) {
			dealNewLocation(result, ex);
		}

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onDialogCancel() {

		}
	}

	private void dealNewLocation(RealTimeDataResult result, Exception ex) {
		ExceptionTools.deal(ex);

		updateWhereBus(result);
	}

	private void updateWhereBus(RealTimeDataResult result) {
		// With no location the existing bus marker stays where it is.
		if (result == null || TextUtils.isEmpty(result.location)) {
			return;
		}

		// Removing first keeps a single bus marker on the map.
		clearWhereBus();

		GeoPoint point = makeBaiduGeoPoing(result.location);

		refreshWhereBus(point);
	}

	private void clearWhereBus() {
		mMapHelper.removeOverlayData(mCurrentLocationData);
	}

	/**
	 * Parses "lng,lat" like the station strings; any exception, such as a string without a comma,
	 * yields null.
	 */
	private GeoPoint makeBaiduGeoPoing(String location) {
		GeoPoint point = null;
		try {
			String[] lonLatString = location.split(",");
			GeoPoint gcj02GeoPoint = Utils.createPoint(lonLatString[0],
					lonLatString[1]);
			point = Utils.convertToBaiduGeoPoint(gcj02GeoPoint);
		} catch (Exception e) {
			point = null;
		}
		return point;
	}

	private void refreshWhereBus(GeoPoint point) {
		// A new OverlayData each time, so clearWhereBus later removes exactly this marker.
		mCurrentLocationData = new OverlayData();
		mCurrentLocationData.mPosConverted = point;
		mCurrentLocationData.mIconOffsetY = 0.5f;
		mCurrentLocationData.mIconOffsetX = 0.5f;

		mCurrentLocationData.mPopWindowOffset = 10;
		mCurrentLocationData.mIconResId = R.drawable.ic_real_data_bus;
		mMapHelper.addOverlay(mCurrentLocationData);
	}
}
