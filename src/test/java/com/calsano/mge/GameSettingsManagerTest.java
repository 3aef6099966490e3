/*
 * Robolectric tests checking that GameSettingsManager builds the game-list address from its raw
 * setting, and that MgeAccount yields one series code per device context.
 */
package com.calsano.mge;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calsano.mge.account.MgeAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsManagerTest {

    @Test
    public void browserStartReadsGameListUrlFromRawSetting() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://gamecenter.example/en/gamelist?pn=mxbrowser&sdk=1.0.5&version=1&page=1&offset=174",
                GameSettingsManager.getInstance().getGameListUrl(context));
    }

    @Test
    public void accountsOfThisDeviceShareOneSeriesCode() {
        Context context = RuntimeEnvironment.getApplication();
        // Two separate instances on the same context must agree, so the code cannot be generated
        // fresh for each instance.
        assertEquals(new MgeAccount(context).getSeriescode(), new MgeAccount(context).getSeriescode());
    }
}
