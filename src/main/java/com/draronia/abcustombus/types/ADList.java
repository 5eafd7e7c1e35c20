/*
 * Response body holding the advertisement banner entries; adv stays an empty list when the
 * response has no adv entry.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.widget.ADData;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告宣传栏
 */
public class ADList extends HttpResult{

    public List<ADData> adv = new ArrayList<ADData>();

    public ADList() {
    }
}
