/*
 * Holds one ticket as returned by the server. Every field is a string that Gson fills from JSON,
 * with two keys renamed through SerializedName, and the object travels between components as a
 * Parcelable. The parcel constructor reads the twenty string fields declared here in exactly the
 * order writeToParcel writes them, so adding or moving a field means changing both in step. Status
 * checks mostly compare raw strings, while getState parses status to an int for comparison with
 * the TICKET_ constants.
 */
package com.draronia.abcustombus.mytickets;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.util.ParcelUtils;
import com.google.gson.annotations.SerializedName;

public class TicketModel extends HttpResult {

    /**
     * Values of status once getState has parsed it; isUnUse and refund test the same values as raw
     * strings.
     */
    public static final int TICKET_UNUSE = 0;
    public static final int TICKET_USED = 1;
    public static final int TICKET_PASSED = 2;
    public static final int TICKET_REFUND = 3;

    public String id;
    public String lineName;
    public String ticketNumber;
    /**
     * The JSON key is "budid", read into busId.
     */
    @SerializedName("budid")
    public String busId;
    @SerializedName("tripid")
    public String tripid;
    /**
     * isTripPassed treats only "0" as not passed; every other value, null included, counts as
     * passed.
     */
    public String tripStatus;
    /**
     * isUpStationFirst is true only for "1", which also decides whether the adapter prefixes the
     * departure time with a qualifier.
     */
    public String upStationNo;
    public String upStation;
    /**
     * May hold several image URLs joined by "|"; getFirstRealityImagesURL returns the first one.
     */
    public String upStationImageurl;
    public String upAddress;
    public String downStation;
    /**
     * DateUtil.formatDate turns this into display text, both in the adapter and in
     * getDepartTimeDesc.
     */
    public String departTime;
    public String busNumber;
    public String qrCode;
    public String captcha;
    public String status;
    public String statusText;
    public String statusTime;
    /**
     * "1" means today; any other value, or null, means not today.
     */
    public String isToday;

    @SerializedName("lineid")
    public String lineId;

    /**
     * Splits on a literal pipe, escaped because split takes a regex, and keeps the first piece:
     * "a.jpg|b.jpg" gives "a.jpg", and a value without a pipe comes back whole. If the field is
     * null, the exception is caught and the method returns the empty string.
     */
    public String getFirstRealityImagesURL() {
        String s = "";
        try {
            s = upStationImageurl.split("\\|")[0];
        } catch (Exception e) {
        }
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TicketModel() {
        super();
    }

    /**
     * Must read in the same order writeToParcel writes. busId is read last here and written last
     * there, even though it is declared fourth.
     */
    public TicketModel(Parcel in) {
        id = ParcelUtils.readStringFromParcel(in);
        lineName = ParcelUtils.readStringFromParcel(in);
        ticketNumber = ParcelUtils.readStringFromParcel(in);
        tripid = ParcelUtils.readStringFromParcel(in);
        tripStatus = ParcelUtils.readStringFromParcel(in);
        upStationNo = ParcelUtils.readStringFromParcel(in);
        upStation = ParcelUtils.readStringFromParcel(in);
        upStationImageurl = ParcelUtils.readStringFromParcel(in);
        upAddress = ParcelUtils.readStringFromParcel(in);
        downStation = ParcelUtils.readStringFromParcel(in);
        departTime = ParcelUtils.readStringFromParcel(in);
        busNumber = ParcelUtils.readStringFromParcel(in);
        qrCode = ParcelUtils.readStringFromParcel(in);
        captcha = ParcelUtils.readStringFromParcel(in);
        status = ParcelUtils.readStringFromParcel(in);
        statusText = ParcelUtils.readStringFromParcel(in);
        statusTime = ParcelUtils.readStringFromParcel(in);
        isToday = ParcelUtils.readStringFromParcel(in);
        lineId = ParcelUtils.readStringFromParcel(in);
        busId = ParcelUtils.readStringFromParcel(in);
    }

    /**
     * flags is ignored. Each string goes through ParcelUtils so that the matching read in the
     * parcel constructor restores it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, id);
        ParcelUtils.writeStringToParcel(dest, lineName);
        ParcelUtils.writeStringToParcel(dest, ticketNumber);
        ParcelUtils.writeStringToParcel(dest, tripid);
        ParcelUtils.writeStringToParcel(dest, tripStatus);
        ParcelUtils.writeStringToParcel(dest, upStationNo);
        ParcelUtils.writeStringToParcel(dest, upStation);
        ParcelUtils.writeStringToParcel(dest, upStationImageurl);
        ParcelUtils.writeStringToParcel(dest, upAddress);
        ParcelUtils.writeStringToParcel(dest, downStation);
        ParcelUtils.writeStringToParcel(dest, departTime);
        ParcelUtils.writeStringToParcel(dest, busNumber);
        ParcelUtils.writeStringToParcel(dest, qrCode);
        ParcelUtils.writeStringToParcel(dest, captcha);
        ParcelUtils.writeStringToParcel(dest, status);
        ParcelUtils.writeStringToParcel(dest, statusText);
        ParcelUtils.writeStringToParcel(dest, statusTime);
        ParcelUtils.writeStringToParcel(dest, isToday);
        ParcelUtils.writeStringToParcel(dest, lineId);
        ParcelUtils.writeStringToParcel(dest, busId);
    }

    /**
     * Compares the raw string, so only exactly "0" counts; a value such as "00" is not unused
     * here.
     */
    public boolean isUnUse() {
        return "0".equals(status);
    }
    
    public boolean isTripPassed() {
        return !"0".equals(tripStatus);
    }

    /**
     * Lets Parcel rebuild instances; TicketShowModel relies on it when it reads its wrapped model.
     */
    public static final Parcelable.Creator<TicketModel> CREATOR = new Parcelable.Creator<TicketModel>() {

        @Override
        public TicketModel[] newArray(int size) {
            return new TicketModel[size];
        }

        @Override
        public TicketModel createFromParcel(Parcel source) {
            return new TicketModel(source);
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineName() {
        return lineName;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTripid(String tripid) {
        this.tripid = tripid;
    }

    public String getTripid() {
        return tripid;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public void setUpStationNo(String upStationNo) {
        this.upStationNo = upStationNo;
    }

    public String getUpStationNo() {
        return upStationNo;
    }

    public void setUpStation(String upStation) {
        this.upStation = upStation;
    }

    public String getUpStation() {
        return upStation;
    }

    public void setUpStationImageurl(String upStationImageurl) {
        this.upStationImageurl = upStationImageurl;
    }

    public String getUpStationImageurl() {
        return upStationImageurl;
    }

    public void setUpAddress(String upAddress) {
        this.upAddress = upAddress;
    }

    public String getUpAddress() {
        return upAddress;
    }

    public void setDownStation(String downStation) {
        this.downStation = downStation;
    }

    public String getDownStation() {
        return downStation;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    /**
     * Parses statusTime as a long, passing 0 to Utils.parseLong as the default.
     */
    public long getStatusTimeSecond() {
        return Utils.parseLong(statusTime, 0);
    }

    /**
     * Overrides the parent's state with status parsed as an int, default 0. The downloader sends
     * this value as the next page's status.
     */
    @Override
    public int getState() {
        return Utils.parseInt(status, 0);
    }

    /**
     * Keeps only the date part of departTime, without hour or minute.
     */
    public String getDepartTimeDesc() {
        return DateUtil.formatDate(departTime, "yyyy-MM-dd");
    }

    public boolean isToday() {
        return "1".equals(isToday);
    }
    
    /**
     * Compares through getState, unlike isUnUse and refund, which compare the raw string.
     */
    public boolean isUsed(){
        return TICKET_USED == getState();
    }

    public boolean isUpStationFirst() {
        return "1".equals(upStationNo);
    }
    
    /**
     * True only when status is exactly "3", the value of TICKET_REFUND.
     */
    public boolean refund(){
        return "3".equals(status);
    }
}
