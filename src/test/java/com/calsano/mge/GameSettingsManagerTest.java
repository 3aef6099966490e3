package com.calsano.mge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calsano.mge.account.MgeAccount;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.db.MgeAccountDBHelper;
import com.calsano.mge.db.MgeAccountDataDBHelper;
import com.calsano.mge.json.GameItem;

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
        assertEquals(new MgeAccount(context).getSeriescode(), new MgeAccount(context).getSeriescode());
    }

    @Test
    public void loginStoresAccountsEncryptedAndFavouritesPerAccount() {
        Context context = RuntimeEnvironment.getApplication();
        GameSettingsManager manager = GameSettingsManager.getInstance();
        MgeAccount account = new MgeAccount(context);
        account.setAccount("player01");
        MgeAccountManager.getInstance(context).setAccount(account);
        manager.loginSucceed(context, account, false);

        String stored = MgeAccountDBHelper.getInstance(context).getValue(GameSettingsManager.ACCOUNT_LIST_KEY);
        assertFalse(stored.contains("player01"));
        manager.getAccountList().clear();
        manager.initAccountList(context);
        assertTrue(manager.getAccountList().contains("player01"));
        assertEquals("player01", manager.getLastAccount().getAccount());

        GameItem game = new GameItem();
        game.setPackage_id("com.example.game");
        manager.addToFavourite(context, game);
        assertTrue(MgeAccountDataDBHelper.getInstance(context).getFavouriteGame("player01").contains("com.example.game"));
    }
}
