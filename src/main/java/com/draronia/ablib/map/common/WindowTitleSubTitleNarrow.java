/*
 * Builds a map balloon pop-up view from a title, a subtitle and two resource ids, and can travel
 * through a Parcel as a PopWindowCreatorInterface. The chained constructors set any id they are
 * not given to zero. createPopWindow passes the layout id and the narrow id to a new
 * BalloonOverlayView and fills it with the title and subtitle. writeToParcel and the private
 * Parcel constructor must use the same field order.
 */
package com.draronia.ablib.map.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.draronia.common.util.ParcelUtils;

public class WindowTitleSubTitleNarrow implements PopWindowCreatorInterface {

    private String mTitle;
    private CharSequence mSubTitle;
    /**
     * Both ids stay zero when the shorter constructors are used and are passed unchanged to
     * BalloonOverlayView.
     */
    private int mNarrowId = 0;
    private int mLayoutId = 0;

    public WindowTitleSubTitleNarrow(String title, CharSequence subTitle) {
        this(title, subTitle, 0);
    }

    public WindowTitleSubTitleNarrow(String title, CharSequence subTitle,
            int narrowId) {
        this(0, title, subTitle, narrowId);
    }

    public WindowTitleSubTitleNarrow(int layoutId, String title,
            CharSequence subTitle, int narrowId) {
        mTitle = title;
        mSubTitle = subTitle;
        mNarrowId = narrowId;
        mLayoutId = layoutId;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: title, subtitle, narrow id,
     * layout id. The
     * subtitle comes back as a plain String, so any styled CharSequence content is lost.
     */
    private WindowTitleSubTitleNarrow(Parcel in) {
        mTitle = ParcelUtils.readStringFromParcel(in);
        mSubTitle = ParcelUtils.readStringFromParcel(in);
        mNarrowId = in.readInt();
        mLayoutId = in.readInt();
    }

    @Override
    public View createPopWindow(Context ctx) {
        BalloonOverlayView popView = new BalloonOverlayView(ctx, mLayoutId,
                true, mNarrowId);
        popView.setData(new BalloonOverlayView.BalloonData(mTitle, mSubTitle));
        return popView;
    }

    public static final Parcelable.Creator<WindowTitleSubTitleNarrow> CREATOR = new Parcelable.Creator<WindowTitleSubTitleNarrow>() {

        @Override
        public WindowTitleSubTitleNarrow createFromParcel(Parcel source) {
            return new WindowTitleSubTitleNarrow(source);
        }

        @Override
        public WindowTitleSubTitleNarrow[] newArray(int size) {
            return new WindowTitleSubTitleNarrow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor; changing one side without the other shifts
     * every later field on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mTitle);
        ParcelUtils.writeStringToParcel(dest, mSubTitle.toString());
        dest.writeInt(mNarrowId);
        dest.writeInt(mLayoutId);
    }
}
