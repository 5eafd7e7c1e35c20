/*
 * A place that is passed between screens as a Parcelable. The private Parcel constructor reads the
 * six fields in exactly the order writeToParcel writes them, using the ParcelUtils string and
 * boolean helpers on both sides. city and region have getters but no setters.
 */
package com.draronia.abcustombus.buyingticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;

/**
 * 地点：联想词接口 "place" 列表中的一项，或者"我的位置"。字段名即 JSON 的键。
 */
public class POI implements Parcelable {

    private String name;
    private String address;
    private String city;
    private String region;
    // "lng,lat"
    private String lnglat;
    // 是否是"我的位置"
    private boolean currentLocation;

    public POI() {

    }

    /**
     * The order must match writeToParcel field by field; a field added to only one side, or at a
     * different position, shifts every later read so it gets the wrong value.
     */
    private POI(Parcel in) {
        name = ParcelUtils.readStringFromParcel(in);
        address = ParcelUtils.readStringFromParcel(in);
        city = ParcelUtils.readStringFromParcel(in);
        region = ParcelUtils.readStringFromParcel(in);
        lnglat = ParcelUtils.readStringFromParcel(in);
        currentLocation = ParcelUtils.readBooleanFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, name);
        ParcelUtils.writeStringToParcel(dest, address);
        ParcelUtils.writeStringToParcel(dest, city);
        ParcelUtils.writeStringToParcel(dest, region);
        ParcelUtils.writeStringToParcel(dest, lnglat);
        ParcelUtils.writeBooleanToParcel(dest, currentLocation);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field named CREATOR to rebuild a POI from a Parcel; newArray
     * lets it build typed POI arrays.
     */
    public static final Parcelable.Creator<POI> CREATOR = new Parcelable.Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel source) {
            return new POI(source);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returned as the raw "lng,lat" string; nothing here splits or checks it.
     */
    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }

    /**
     * true marks the "我的位置" entry, as opposed to a place taken from the suggestion list.
     */
    public boolean isCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(boolean currentLocation) {
        this.currentLocation = currentLocation;
    }
}
