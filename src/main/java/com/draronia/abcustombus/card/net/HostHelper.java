/*
 * Chooses the debug or release server base URL from the SERVER_DEBUG flag; the card request tasks
 * use it as their host.
 */
package com.draronia.abcustombus.card.net;

import com.draronia.abcustombus.AbCustomBusSetting;

public class HostHelper {
    public static String getHost() {
        return AbCustomBusSetting.SERVER_DEBUG ? "https://dev.custombus.example:8502" : "https://bc.custombus.example:8502";
    }
}
