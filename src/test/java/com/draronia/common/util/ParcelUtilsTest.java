package com.draronia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelUtilsTest {

    @Test
    public void nullStringsComeBackAsNull() {
        Parcel parcel = Parcel.obtain();
        ParcelUtils.writeStringToParcel(parcel, null);
        ParcelUtils.writeStringToParcel(parcel, "回龙观");
        ParcelUtils.writeBooleanToParcel(parcel, true);
        parcel.setDataPosition(0);
        assertNull(ParcelUtils.readStringFromParcel(parcel));
        assertEquals("回龙观", ParcelUtils.readStringFromParcel(parcel));
        assertTrue(ParcelUtils.readBooleanFromParcel(parcel));
        parcel.recycle();
    }
}
