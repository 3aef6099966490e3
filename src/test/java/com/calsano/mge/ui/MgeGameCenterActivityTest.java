package com.calsano.mge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.adapter.MgePagerAdapter;
import com.calsano.mge.db.MgeAccountDBHelper;
import com.calsano.mge.db.MgeAccountDataDBHelper;
import com.calsano.mge.game.MgeCocos2dActivity;
import com.calsano.mge.game.MgeWebViewGameActivity;
import com.calsano.mge.game.MgeWebViewGameActivity$PaymentJavaScriptInterface;
import com.calsano.mge.game.cocosplay.CocosPlayGameActivity;
import com.calsano.mge.game.egret.EgretGameActivity;
import com.calsano.mge.game.laya.LayaGameActivity;
import com.google.gson.JsonParser;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.cloud.CloudJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * The very tall screen qualifier lets each RecyclerView lay out all its rows, so the view-holder
 * and child lookups below reach items that a normal screen would leave unbound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MgeGameCenterActivityTest {

    /**
     * JUnit builds a new instance for each test, so this captures the default locale before setUp
     * changes it; tearDown restores it.
     */
    private final Locale mLocale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // Every test runs under Locale.CHINA.
        Locale.setDefault(Locale.CHINA);
        LocalServer.start();
        // a fresh install in a new process: the game center's accounts of an earlier test's application go
        clear(GameSettingsManager.class, "mInstance");
        clear(MgeAccountDBHelper.class, "sInstance");
        clear(MgeAccountDataDBHelper.class, "sInstance");
        clear(MgeAccountManager.class, "sInstance");
        clear(MgeAccountManager.class, "sCurrentAccount");
    }

    /**
     * Nulls a static field through reflection; set gets a null target, so only static fields work,
     * and a wrong field name throws.
     */
    static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void quickDialOpensTheGameCenterWhoseMainPageListsTheServersGames() {
        Application app = RuntimeEnvironment.getApplication();
        // The browser is set up and its looper drained before the quick-dial intent arrives, so
        // newIntent reaches a running activity.
        ActivityController<MxBrowserActivity> browser = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();

        browser.newIntent(new Intent("com.mx.syremex.OPEN_CURRENT", Uri.parse("mx://game_center")));
        Intent opened = shadowOf(browser.get()).getNextStartedActivity();

        assertEquals(MgeGameCenterActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        MgeGameCenterActivity center = Robolectric.buildActivity(MgeGameCenterActivity.class, opened).setup().get();
        RecyclerView main = page(center, 0, R.id.recycler_view);
        waitUntil(() -> shows(main, "Puzzle Garden") && shows(main, "Sunny Farm"));
        // Four leading rows plus the six served games, which sit at positions 4 to 9, as the start
        // test below iterates them.
        assertEquals(4 + 6, main.getAdapter().getItemCount());
    }

    @Test
    public void categoriesShowEachCategorysGamesAndShowAllOpensThatCategory() {
        MgeGameCenterActivity center = openGameCenter();
        RecyclerView categories = page(center, 1, R.id.categories_recycler_view);
        // The row at child index 1 must list Card Hall but not Night Racer, so a category row
        // shows only its own games.
        waitUntil(() -> shows(categories, "Casual games") && shows(categories, "Hardcore games")
                && shows(categories.getChildAt(1), "Card Hall"));
        assertFalse(shows(categories.getChildAt(1), "Night Racer"));

        // The row at child index 2 is the Hardcore one. Robolectric does not launch started
        // activities, so the intent its show_all click started is built into
        // MgeSingleCategoryActivity by hand.
        categories.getChildAt(2).findViewById(R.id.show_all).performClick();
        Intent showAll = shadowOf(center).getNextStartedActivity();
        MgeSingleCategoryActivity single = Robolectric.buildActivity(MgeSingleCategoryActivity.class, showAll).setup().get();
        RecyclerView list = (RecyclerView) single.findViewById(R.id.recycler_view);
        waitUntil(() -> shows(list, "Tower Keep") && shows(list, "Dragon Isle"));
        assertEquals("Hardcore games", ((TextView) single.findViewById(R.id.title)).getText().toString());
        assertFalse(shows(list, "Puzzle Garden"));
    }

    @Test
    public void topChartsRankEachChartsGames() {
        MgeGameCenterActivity center = openGameCenter();
        ViewPager charts = page(center, 2, R.id.pager);
        waitUntil(() -> shows(charts, "Puzzle Garden") && shows(charts, "Dragon Isle"));
        // The first page of the nested chart pager; its first row must carry rank 1 with the
        // ranking label visible, and Card Hall must not be in this chart.
        RecyclerView newTop = (RecyclerView) charts.getChildAt(0).findViewById(R.id.recycler_view);
        TextView first = (TextView) newTop.getChildAt(0).findViewById(R.id.ranking);
        assertEquals("1", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertFalse(shows(newTop, "Card Hall"));
    }

    @Test
    public void aGamesDetailShowsItsStoryAndTogglesItAsFavourite() {
        MgeGameCenterActivity center = openGameCenter();
        RecyclerView main = page(center, 0, R.id.recycler_view);
        waitUntil(() -> shows(main, "Tower Keep"));
        // Position 4 + 2 is the third game row, Tower Keep, whose detail screen the click opens.
        main.findViewHolderForAdapterPosition(4 + 2).itemView.performClick();

        Intent detailIntent = shadowOf(center).getNextStartedActivity();
        MgeGameDetailActivity detail = Robolectric.buildActivity(MgeGameDetailActivity.class, detailIntent).setup().get();
        waitUntil(() -> shows(detail.getWindow().getDecorView(), "Tower Keep: the whole story of the game."));
        TextView favourite = (TextView) detail.findViewById(R.id.button);
        // The first click stores the game as a favourite, both in GameSettingsManager and under
        // the current account in MgeAccountDataDBHelper, keyed by package name. The second click
        // clears it again.
        favourite.performClick();
        assertTrue(GameSettingsManager.getInstance().isFavouriteGame(detail.mGameItem));
        assertTrue(MgeAccountDataDBHelper.getInstance(detail)
                .getFavouriteGame(MgeAccountManager.getCurrentAccount().getAccount()).contains("com.example.tower"));
        assertEquals("Remove from favourites", favourite.getText().toString());
        favourite.performClick();
        assertFalse(GameSettingsManager.getInstance().isFavouriteGame(detail.mGameItem));
    }

    @Test
    public void eachGameStartsInItsEngineAndAWebGamesPaymentIsRefused() throws Exception {
        MgeGameCenterActivity center = openGameCenter();
        RecyclerView main = page(center, 0, R.id.recycler_view);
        // Waits for all ten rows and for the last holder to be bound, so each game's start button
        // below can be clicked.
        waitUntil(() -> main.getAdapter().getItemCount() == 10 && main.findViewHolderForAdapterPosition(9) != null);
        List<String> started = new ArrayList<String>();
        // Clicks each game's start button in list order. The expected class list maps the six
        // games to their engine activities; two of them, rows 4 and 7, are web games.
        for (int i = 4; i < 10; i++) {
            main.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.button).performClick();
            started.add(shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList(MgeWebViewGameActivity.class.getName(), MgeCocos2dActivity.class.getName(),
                EgretGameActivity.class.getName(), MgeWebViewGameActivity.class.getName(),
                LayaGameActivity.class.getName(), CocosPlayGameActivity.class.getName()), started);
        // Each start is reported to the usage-stats server.
        waitUntil(() -> statsLog().contains("/mx4/web?data=") && statsLog().contains("%22action%22%3A%22play%22"));

        // Starting the first game again gives a fresh intent, built into MgeWebViewGameActivity so
        // its WebView can be inspected.
        main.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.button).performClick();
        MgeWebViewGameActivity game = Robolectric.buildActivity(MgeWebViewGameActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        WebView web = (WebView) game.findViewById(R.id.web_view);
        // The game page is loaded with an authtoken query parameter appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "http://gamecenter.example/play/com.example.puzzle.html?authtoken="));
        // each web game's page names the game
        assertTrue(CloudJobsTest.read(new URL(shadowOf(web).getLastLoadedUrl())).contains("<h1>Puzzle Garden</h1>"));
        // Row 7 is the other web game, Card Hall; its page is fetched too, to show that each game
        // gets its own page.
        main.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.button).performClick();
        WebView other = Robolectric.buildActivity(MgeWebViewGameActivity.class, shadowOf(center).getNextStartedActivity())
                .setup().get().findViewById(R.id.web_view);
        assertTrue(CloudJobsTest.read(new URL(shadowOf(other).getLastLoadedUrl())).contains("<h1>Card Hall</h1>"));
        ((MgeWebViewGameActivity$PaymentJavaScriptInterface) shadowOf(web).getJavascriptInterface("mgeJS"))
                .pay("Puzzle Garden", "gems", "6", "CNY", "gem", "10", "order-1", false, "http://cb.example/");
        // Calling pay on the first game's mgeJS bridge starts MgePaymentActivity. That activity
        // finishes during setup with RESULT_CANCELED, which is the refusal this test checks.
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(MgePaymentActivity.class.getName(), pay.getComponent().getClassName());
        MgePaymentActivity payment = Robolectric.buildActivity(MgePaymentActivity.class, pay).setup().get();
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
    }

    @Test
    public void guestRegistersBindsAPhoneChangesThePasswordAndEachAccountKeepsItsGames() throws Exception {
        MgeGameCenterActivity center = openGameCenter();
        RecyclerView main = page(center, 0, R.id.recycler_view);
        waitUntil(() -> main.findViewHolderForAdapterPosition(4) != null);
        main.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.button).performClick();
        RecyclerView games = page(center, 3, R.id.recycler_view);
        // A game started while still a guest is not on the account page's games list; it shows up
        // only after registering.
        assertFalse(shows(games, "Puzzle Garden"));
        // Tapping the account image opens the login dialog that register() works in.
        page(center, 3, R.id.account_image).performClick();

        String first = register();
        waitUntil(() -> shows(games, "Puzzle Garden"));
        assertEquals(first, ((TextView) page(center, 3, R.id.account_title)).getText().toString());

        dialog().findViewById(R.id.bind).performClick();
        // 138 followed by eight random digits (10000000 to 99999999) gives an 11-digit number, so
        // repeated runs against the same server store use different phones.
        String phone = "138" + (10000000 + new Random().nextInt(90000000));
        ((EditText) dialog().findViewById(R.id.mge_edit_text_phone_number)).setText(phone);
        dialog().findViewById(R.id.get_verify_code).performClick();
        waitUntil(() -> shows(dialog().getWindow().getDecorView(), "The code was sent by SMS"));
        // The verification code is read back from the server's sms.json store, keyed by phone
        // number, instead of from a real SMS.
        String code = JsonParser.parseString(LocalServer.read(LocalServer.store("gamecenter/sms.json")))
                .getAsJsonObject().get(phone).getAsString();
        ((EditText) dialog().findViewById(R.id.mge_edit_text_verify_code)).setText(code);
        dialog().findViewById(R.id.bind).performClick();
        // An account_status view appears in the dialog once binding succeeds.
        waitUntil(() -> dialog().findViewById(R.id.account_status) != null);
        assertTrue(((TextView) dialog().findViewById(R.id.phone_number)).getText().toString().contains(phone));

        NavigationView menu = (NavigationView) center.findViewById(R.id.nav_view);
        center.onNavigationItemSelected(menu.getMenu().findItem(R.id.menu_change_password));
        // A wrong current password is tried first to check the refusal message; then secret1, set
        // by register(), succeeds.
        changePassword("wrong-password", "secret22");
        waitUntil(() -> shows(dialog().getWindow().getDecorView(), "Wrong current password"));
        changePassword("secret1", "secret22");
        waitUntil(() -> shows(dialog().getWindow().getDecorView(), "Password changed"));

        center.onNavigationItemSelected(menu.getMenu().findItem(R.id.menu_change_account));
        // Registering a second account switches to it, and its games list lacks Puzzle Garden
        // because that game was played only under the first account.
        register();
        waitUntil(() -> !shows(games, "Puzzle Garden"));

        center.onNavigationItemSelected(menu.getMenu().findItem(R.id.menu_change_account));
        AlertDialog login = dialog();
        ((EditText) login.findViewById(R.id.mge_edit_text_account)).setText(first);
        ((EditText) login.findViewById(R.id.mge_edit_text_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // The old password secret1 must fail after the change.
        waitUntil(() -> shows(login.getWindow().getDecorView(), "Wrong account or password"));
        ((EditText) login.findViewById(R.id.mge_edit_text_password)).setText("secret22");
        login.findViewById(R.id.login).performClick();
        // Logging in with the new password closes the dialog and brings back the first account's
        // games.
        waitUntil(() -> !login.isShowing() && shows(games, "Puzzle Garden"));
        assertEquals(first, MgeAccountManager.getCurrentAccount().getAccount());

        // the accounts are kept encrypted, and the next start signs in the last one
        assertFalse(MgeAccountDBHelper.getInstance(center).getValue(GameSettingsManager.ACCOUNT_LIST_KEY).contains(first));
        // Running setUp again drops all singletons, so openGameCenter must restore the last
        // account from storage, as on a new process start.
        setUp();
        openGameCenter();
        assertEquals(first, MgeAccountManager.getCurrentAccount().getAccount());
    }

    /** Registers in the login dialog on screen under the temporary id the server gives; returns that id. */
    private static String register() {
        // Starts auto-registration from whichever login dialog is latest; the register dialog it
        // opens then becomes the latest.
        dialog().findViewById(R.id.auto_register).performClick();
        AlertDialog register = dialog();
        EditText name = (EditText) register.findViewById(R.id.mge_edit_text_account);
        // The account field is filled later with the id from the server, so the test waits until
        // it is non-empty before reading it.
        waitUntil(() -> name.length() > 0);
        String account = name.getText().toString();
        ((EditText) register.findViewById(R.id.mge_edit_text_password)).setText("secret1");
        register.findViewById(R.id.register).performClick();
        // Comparing with the register dialog's identity detects when the confirmation dialog has
        // replaced it.
        waitUntil(() -> dialog() != register);
        assertEquals("Your account: " + account, ((TextView) dialog().findViewById(R.id.account_id)).getText().toString());
        return account;
    }

    /**
     * Fills the three fields of the change-password dialog, the new password twice, and submits.
     */
    private static void changePassword(String old, String changed) {
        ((EditText) dialog().findViewById(R.id.mge_edit_text_old_password)).setText(old);
        ((EditText) dialog().findViewById(R.id.mge_edit_text_new_password)).setText(changed);
        ((EditText) dialog().findViewById(R.id.mge_edit_text_new_password_comfirm)).setText(changed);
        dialog().findViewById(R.id.change_password).performClick();
    }

    private static AlertDialog dialog() {
        // Each call reads the most recently shown dialog again, so callers follow dialogs that
        // replace one another.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void anMgeLinkLoadsItsGamesSettingAndStartsTheGame() {
        String link = "mge://" + Base64.encodeToString("http://m.gamecenter.example/?package_id=com.example.racer&from=single_game"
                .getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The package manager must route ACTION_VIEW of the mge scheme to the game center.
        assertEquals(MgeGameCenterActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);

        MgeGameCenterActivity center = Robolectric.buildActivity(MgeGameCenterActivity.class, view).setup().get();
        // The center finishes itself after starting the game, so finishing marks the point where
        // the started intent can be read.
        waitUntil(center::isFinishing);
        Intent game = shadowOf(center).getNextStartedActivity();
        assertEquals(MgeCocos2dActivity.class.getName(), game.getComponent().getClassName());
        // The game_name extra carries the package id from the link.
        assertEquals("com.example.racer", game.getStringExtra("game_name"));
    }

    @Test
    public void aBrokenMgeLinkClosesTheGameCenter() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mge://not*base64"));
        MgeGameCenterActivity center = Robolectric.buildActivity(MgeGameCenterActivity.class, view).setup().get();
        assertTrue(center.isFinishing());
    }

    static MgeGameCenterActivity openGameCenter() {
        // The custom action, limited to this package, opens the center without a link.
        Intent intent = new Intent("com.calsano.mge.action.open_gamecenter")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MgeGameCenterActivity center = Robolectric.buildActivity(MgeGameCenterActivity.class, intent).setup().get();
        // Returns only after MgeAccountManager reports a login, so callers can rely on a current
        // account.
        waitUntil(MgeAccountManager::isLogin);
        return center;
    }

    /** The view of page's fragment that has the id, once the pager shows that page. */
    static <T extends View> T page(MgeGameCenterActivity center, int page, int id) {
        ViewPager pager = (ViewPager) center.findViewById(R.id.view_pager);
        // Switches without animation so the page is current at once, then waits because the
        // adapter creates the fragment's view later.
        pager.setCurrentItem(page, false);
        waitUntil(() -> ((MgePagerAdapter) pager.getAdapter()).getFragment(page).getView() != null);
        // Unchecked cast: the caller's target type fixes T, so a wrong type for the id fails with
        // ClassCastException at the call site.
        return (T) ((MgePagerAdapter) pager.getAdapter()).getFragment(page).getView().findViewById(id);
    }

    static String statsLog() {
        try {
            // The stats log exists only after the first report arrives, so a missing file reads as
            // empty and an IOException becomes a test failure.
            File log = LocalServer.store("stats/stats.example.log");
            return log.isFile() ? LocalServer.read(log) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static void waitUntil(BooleanSupplier done) {
        // Up to 400 rounds, each running the main looper over 20 ms of its clock and sleeping 10
        // ms of real time so background threads can progress. That is about four seconds of real
        // time; the final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether a TextView under root shows text. */
    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    static TextView find(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too,
        // but only the whole text counts.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Searches depth-first in child order; the first match wins, and null means no view under
        // root shows the text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
