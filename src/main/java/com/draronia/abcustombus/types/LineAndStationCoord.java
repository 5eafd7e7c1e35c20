/*
 * Holds one line's id, the line's coordinates as a single string, and a list of station
 * coordinates. Gson fills stations from the JSON "station" key, while lineid and coord are matched
 * by their field names. setStation replaces the list reference outright.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 *包装线路与站点的坐标信息
 */
public class LineAndStationCoord extends HttpResult{
    /*线路id*/
    private String lineid;
    /*线路的坐标*/
    private String coord;
    /*站点列表*/
    @SerializedName("station")
    public List<StationCoord> stations = new ArrayList<StationCoord>();

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getLineid() {
        return lineid;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public String getCoord() {
        return coord;
    }

    public void setStation(List<StationCoord> station) {
        this.stations = station;
    }

    public List<StationCoord> getStation() {
        return stations;
    }

}
