/*
 * Bundles HTTP connection settings (stale checking, connection and socket timeouts, socket buffer
 * size) so they can pass between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor must keep the same field order: the boolean first, then the three ints.
 */
package com.draronia.common.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.AbType;
import com.draronia.common.util.ParcelUtils;

public class AbHttpParams implements AbType, Parcelable {

    public boolean mStaleCheckingEnabled;

    public int mConnectionTimeout;

    public int mSocketTimeout;

    public int mSocketBufferSize;

    public static final Parcelable.Creator<AbHttpParams> CREATOR = new Parcelable.Creator<AbHttpParams>() {
        public AbHttpParams createFromParcel(Parcel in) {
            return new AbHttpParams(in);
        }

        public AbHttpParams[] newArray(int size) {
            return new AbHttpParams[size];
        }
    };

    private AbHttpParams(final Parcel in) {

        super();

        // The boolean goes through ParcelUtils rather than Parcel directly, so both sides must use
        // the matching ParcelUtils pair to stay aligned.
        mStaleCheckingEnabled = ParcelUtils.readBooleanFromParcel(in);

        mConnectionTimeout = in.readInt();

        mSocketTimeout = in.readInt();

        mSocketBufferSize = in.readInt();
    }

    public AbHttpParams() {

        super();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {

        ParcelUtils.writeBooleanToParcel(out, mStaleCheckingEnabled);

        out.writeInt(mConnectionTimeout);

        out.writeInt(mSocketTimeout);

        out.writeInt(mSocketBufferSize);
    }
}
