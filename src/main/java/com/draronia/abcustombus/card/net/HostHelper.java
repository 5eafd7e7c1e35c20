package com.draronia.abcustombus.card.net;

import com.draronia.abcustombus.AbCustomBusSetting;

public class HostHelper {
    public static String getHost() {
        return AbCustomBusSetting.SERVER_DEBUG ? "http://dev.custombus.example:8502" : "http://bc.custombus.example:8502";
    }
}
