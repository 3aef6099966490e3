package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mx.syremex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {
    private final List<Integer> selected = new ArrayList<Integer>();

    private static void clickShownRow(int position) {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView().findViewById(R.id.mx_popup_menu_listview);
        list.performItemClick(null, position, 0);
    }

    @Test
    public void showListsEnabledItemsAndAClickDispatchesTheRowsCommand() {
        FrameLayout root = new FrameLayout(Robolectric.setupActivity(Activity.class));
        ((Activity) root.getContext()).setContentView(root);
        MenuPopup popup = new MenuPopup(root, null, 300) {
            @Override
            protected void onItemSelected(MxMenuItem item) {
                selected.add(item.getId());
            }
        };
        View disabled = (View) popup.addItem("first", 1);
        disabled.setEnabled(false);
        popup.addItem("second", 2);
        MxMenuItem third = popup.addItem("third", 3);
        popup.removeItem(third);

        popup.show();
        assertTrue(popup.isShowing());
        assertEquals(1, popup.adapter.getCount());
        clickShownRow(0);

        assertEquals(2, (int) selected.get(0));
        assertFalse(popup.isShowing());
        assertNull(popup.findItemById(2));
    }

    @Test
    public void listLongPressMenuReturnsTheChoiceWithTheRowInfo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<ContextMenu.ContextMenuInfo> infos = new ArrayList<ContextMenu.ContextMenuInfo>();
        final ContextMenu.ContextMenuInfo rowInfo = new AdapterView.AdapterContextMenuInfo(null, 4, 4L);
        MxListView list = new MxListView(activity) {
            @Override
            protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
                return rowInfo;
            }

            @Override
            public boolean onCreateMxContextMenu(MenuPopup popup, View view, ContextMenu.ContextMenuInfo info) {
                popup.addItem("open", 32773);
                return true;
            }

            @Override
            public void onMxMenuItemClick(MxMenuItem item, ContextMenu.ContextMenuInfo info) {
                selected.add(item.getId());
                infos.add(info);
            }
        };
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        assertTrue(list.performLongClick());
        clickShownRow(0);

        assertEquals(32773, (int) selected.get(0));
        assertEquals(rowInfo, infos.get(0));
    }

    @Test
    public void mainMenuShowsItsItemsAndAChosenItemClosesItAndSendsTheCommand() {
        FrameLayout root = new FrameLayout(Robolectric.setupActivity(Activity.class));
        ((Activity) root.getContext()).setContentView(root);
        MxMenuImpl menu = new MxMenuImpl(root, new CommandHandler() {
            @Override
            public boolean handleCommand(int commandId, View target) {
                selected.add(commandId);
                return true;
            }
        });
        View item = (View) menu.addItem("settings", null, 32788);

        menu.show();
        assertTrue(menu.isShowing());
        assertSame(root, menu.menuLayout.getParent());
        item.performClick();

        assertEquals(32788, (int) selected.get(0));
        assertFalse(menu.isShowing());
    }
}
