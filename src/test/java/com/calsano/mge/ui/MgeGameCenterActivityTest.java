package com.calsano.mge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.adapter.MgePagerAdapter;
import com.mx.syremex.MxBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MgeGameCenterActivityTest {

    @Before
    public void setUp() {
        Locale.setDefault(Locale.CHINA);
        LocalServer.start();
    }

    @Test
    public void quickDialOpensTheGameCenterWhoseMainPageListsTheServersGames() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "com.mx.syremex.cloud.MxService"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        ActivityController<MxBrowserActivity> browser = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();

        browser.newIntent(new Intent("com.mx.syremex.OPEN_CURRENT", Uri.parse("mx://game_center")));
        Intent opened = shadowOf(browser.get()).getNextStartedActivity();

        assertEquals(MgeGameCenterActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        MgeGameCenterActivity center = Robolectric.buildActivity(MgeGameCenterActivity.class, opened).setup().get();
        RecyclerView main = page(center, 0, R.id.recycler_view);
        waitUntil(() -> shows(main, "Puzzle Garden") && shows(main, "Sunny Farm"));
        assertEquals(4 + 6, main.getAdapter().getItemCount());
    }

    @Test
    public void categoriesShowEachCategorysGamesAndShowAllOpensThatCategory() {
        MgeGameCenterActivity center = openGameCenter();
        RecyclerView categories = page(center, 1, R.id.categories_recycler_view);
        waitUntil(() -> shows(categories, "Casual games") && shows(categories, "Hardcore games")
                && shows(categories.getChildAt(1), "Card Hall"));
        assertFalse(shows(categories.getChildAt(1), "Night Racer"));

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
        main.findViewHolderForAdapterPosition(4 + 2).itemView.performClick();

        Intent detailIntent = shadowOf(center).getNextStartedActivity();
        MgeGameDetailActivity detail = Robolectric.buildActivity(MgeGameDetailActivity.class, detailIntent).setup().get();
        waitUntil(() -> shows(detail.getWindow().getDecorView(), "Tower Keep: the whole story of the game."));
        TextView favourite = (TextView) detail.findViewById(R.id.button);
        favourite.performClick();
        assertTrue(GameSettingsManager.getInstance().isFavouriteGame(detail.mGameItem));
        assertEquals("Remove from favourites", favourite.getText().toString());
        favourite.performClick();
        assertFalse(GameSettingsManager.getInstance().isFavouriteGame(detail.mGameItem));
    }

    static MgeGameCenterActivity openGameCenter() {
        Intent intent = new Intent("com.calsano.mge.action.open_gamecenter")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MgeGameCenterActivity center = Robolectric.buildActivity(MgeGameCenterActivity.class, intent).setup().get();
        waitUntil(MgeAccountManager::isLogin);
        return center;
    }

    /** The view of page's fragment that has the id, once the pager shows that page. */
    static <T extends View> T page(MgeGameCenterActivity center, int page, int id) {
        ViewPager pager = (ViewPager) center.findViewById(R.id.view_pager);
        pager.setCurrentItem(page, false);
        waitUntil(() -> ((MgePagerAdapter) pager.getAdapter()).getFragment(page).getView() != null);
        return (T) ((MgePagerAdapter) pager.getAdapter()).getFragment(page).getView().findViewById(id);
    }

    static void waitUntil(BooleanSupplier done) {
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
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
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
