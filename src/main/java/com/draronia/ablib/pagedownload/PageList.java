/*
 * Base for paged responses: subclasses give this page's item count, and the JSON total string is
 * parsed with zero as the fallback.
 */
package com.draronia.ablib.pagedownload;

import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

public abstract class PageList extends HttpResult {
    @SerializedName("total")
    private String mTotal;

    public abstract int getCount();

    public int getTotal() {
        return Utils.parseInt(mTotal, 0);
    }

}
