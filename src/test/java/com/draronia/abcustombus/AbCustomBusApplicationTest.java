/*
 * Checks under Robolectric that application startup has read the channel asset. It expects splash
 * text 爱帮巴士 and a duration of 2000, and expects the settings' first source to equal the channel
 * source.
 */
package com.draronia.abcustombus;

import static org.junit.Assert.assertEquals;

import com.draronia.abcustombus.manager.ChannelManager;
import com.draronia.abcustombus.manager.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbCustomBusApplicationTest {

    /** The GBK "channel" asset is read before the settings take their first source from it. */
    @Test
    public void channelAssetGivesTheFirstSource() {
        ChannelManager channel = AbCustomBusApplication.getInstance().getChannelManager();
        assertEquals("爱帮巴士", channel.getSplashText());
        assertEquals(2000, channel.getSplashDuration());
        // Compared as strings because the settings hold the source as text, so the int from
        // getSource goes through String.valueOf.
        assertEquals(String.valueOf(channel.getSource()), SettingsManager.getInstance().getFirstSource());
    }
}
