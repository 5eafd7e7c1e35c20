/*
 * Place suggestion response: the JSON "place" array fills mPOIs, which stays an empty list when
 * the key is absent.
 */
package com.draronia.abcustombus.types;

import com.draronia.abcustombus.buyingticket.POI;
import com.draronia.ablib.types.HttpResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CueWordList extends HttpResult {

    @SerializedName("place")
    public List<POI> mPOIs = new ArrayList<POI>();
}
