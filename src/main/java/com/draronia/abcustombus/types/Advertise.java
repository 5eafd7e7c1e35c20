/*
 * Plain holder for an advertisement's icon URL and link URL.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.AbType;

public class Advertise implements AbType {
    public String mIconUrl;
    public String mLinkUrl;
    
    public Advertise() {
    }


}
