/*
 * Loads morning and evening recommended lines in parallel as two RecommendLinesTask runs, type 1
 * and type 2. Both runs send the last known location. Each completion callback stores its result
 * and sets its flag. Whichever callback finishes second calls notifyLoadedLinesFinish, so the
 * listener receives both sets in a single call. If either run fails, the error is passed on and
 * both sets are nulled.
 */
package com.draronia.abcustombus.buyingticket;

import android.location.Location;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.tasks.RecommendLinesTask;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.utils.LocationUtils;
import com.draronia.common.task.TaskListener;

public class RecommendLinesLoader {
    private BusLineList mMorningLines;
    private BusLineList mEveningsLines;
    private Exception mException;

    private RecommendLinesListener mRecommendListener;
    
    private boolean isMorningLoadFinished = false;
    private boolean isEveningLoadFinished = false;
    
    /**
     * reInit clears the listener and the flags before the new listener is set and the tasks start,
     * so one load's flags do not carry into the next.
     */
    public void load(RecommendLinesListener recommendListener) {
       reInit();
       mRecommendListener = recommendListener;
       loadMorningLines();
       loadEveningLines();
    }

    private void reInit() {
        mRecommendListener = null;
        isMorningLoadFinished =false;
        isEveningLoadFinished = false;
        mMorningLines = null;
        mEveningsLines = null;
        mException = null;
    }
    
    private void loadMorningLines() {
        RecommendLinesTask.RecommendLinesParams params = getMoringParams();
        new RecommendLinesTask(params, mMorningLinesListener,
                BusLineList.class).execute(AbCustomBusApplication
                .getInstance());
    }

    private RecommendLinesTask.RecommendLinesParams getMoringParams() {
        RecommendLinesTask.RecommendLinesParams params = new RecommendLinesTask.RecommendLinesParams();
        params.lnglat = getLocation();
        params.type = 1;
        return params;
    }

    /**
     * This builds "longitude,latitude", for example "116.3,39.9". With no last location it returns
     * an empty string.
     */
    private String getLocation() {
        Location location = LocationUtils.getLastLocation();
        StringBuffer sb = new StringBuffer("");
        if (location != null) {
            sb.append(location.getLongitude());
            sb.append(",");
            sb.append(location.getLatitude());
        }
        return sb.toString();
    }

    /**
     * After an error both sets are dropped, even when one of them loaded. Without a listener, the
     * results are dropped.
     */
    private void notifyLoadedLinesFinish() {
        if ( mException != null ) {
            mMorningLines = null;
            mEveningsLines = null;
        }
        if (mRecommendListener != null) {
            mRecommendListener.onRecommendAllLines(mMorningLines, mEveningsLines, mException);
        }
    }
    
    private void loadEveningLines() { 
        RecommendLinesTask.RecommendLinesParams params = getEveningParams();
        new RecommendLinesTask(params, mEventsLinesListener,
                BusLineList.class).execute(AbCustomBusApplication
                .getInstance());
    }
    
    private RecommendLinesTask.RecommendLinesParams getEveningParams() {
        RecommendLinesTask.RecommendLinesParams params = new RecommendLinesTask.RecommendLinesParams();
        params.lnglat = getLocation();
        params.type = 2;
        return params;
    }
    
    private TaskListener<BusLineList> mMorningLinesListener = new TaskListener<BusLineList>() {

        @Override
        public void onTaskStart(TaskListener<BusLineList> task) {

        }

        // The exception is kept only when it is non-null, so a success does not wipe out an error
        // the other run already stored.
        @Override
        public void onTaskComplete(TaskListener<BusLineList> task,
                BusLineList result, Exception exception) {
            isMorningLoadFinished = true;
            mMorningLines = result;
            if (exception != null) {
                mException = exception;
            }
            if (isEveningLoadFinished) {
                notifyLoadedLinesFinish();
            }
        }
    };


    private TaskListener<BusLineList> mEventsLinesListener = new TaskListener<BusLineList>() {

        @Override
        public void onTaskStart(TaskListener<BusLineList> task) {

        }

        // This mirrors the morning callback. The first run to finish only sets its flag, and the
        // second one delivers.
        @Override
        public void onTaskComplete(TaskListener<BusLineList> task,
                BusLineList result, Exception exception) {
            isEveningLoadFinished = true;
            mEveningsLines = result;
            if (exception != null) {
                mException = exception;
            }
            if (isMorningLoadFinished) {
                notifyLoadedLinesFinish();
            }

        }
    };
}
