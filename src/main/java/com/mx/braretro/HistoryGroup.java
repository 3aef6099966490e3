/*
 * Keeps one tab's back/forward history as a list of ClientViews plus a cursor index, where -1
 * means no current view. Adding a new view after the cursor destroys every view beyond it, as
 * browser history does. Back and forward only move the cursor and ask the owning ViewManager to
 * show the new current view. Every added view is stamped with this group's id, and
 * saveState/restoreState key all their entries under that id so that several groups can share one
 * Bundle.
 */
package com.mx.braretro;

import android.os.Bundle;

import com.mx.syremex.BrowserClientViewControl;
import com.mx.syremex.MxBrowserClientView;

import java.util.ArrayList;

/**
 * 呈Forward/Back形式的一组ClientView.<BR>
 * 
 */
public final class HistoryGroup
{
    public HistoryGroup(ViewManager manager)
    {
        this.manager = manager;

        groupId = null;
        index = -1;
        views = new ArrayList<ClientView>();
        // The id is the creation time in milliseconds as a string. ViewManager.restoreState
        // overwrites it with the saved id before calling restoreState, because the saved keys were
        // written under the old id.
        groupId = System.currentTimeMillis() + "";
    }

    @SuppressWarnings("unchecked")
    public final ArrayList getViews()
    {
        // Returns a new list rather than the internal one. It is empty while the cursor is -1.
        ArrayList ret = new ArrayList();

        if (index >= 0)
        {
            for (int i = 0; i < views.size(); i++)
            {
                ret.add(views.get(i));
            }
        }
        return ret;
    }

    public final int getIndex()
    {
        return index;
    }

    /**
     * 判定该组是否可以Back.
     */
    public final boolean canGoBack()
    {
        return index > 0;
    }

    /**
     * 判定该组是否可以Forward.
     */
    public final boolean canGoForward()
    {
        // With an empty list and index -1 this is -1 < -1, which is false. With three views and
        // index 1 it is 1 < 2, which is true.
        return index < views.size() - 1;
    }

    /**
     * 取得当前组的groupId.<BR>
     * 
     * @return groupId
     */
    public final String getGroupId()
    {
        // The constructor sets an id, so this fires only if the field is later assigned null, for
        // example from a missing "groupid" key read in ViewManager.restoreState.
        if (groupId == null)
        {
            throw new IllegalStateException("group id not be set yet");
        }
        return groupId;
    }

    /**
     * 在当前视图后增加一个view.
     * 
     * @param view 要加入的ClientView.
     */
    @SuppressWarnings("unchecked")
    public final void addViewAt(ClientView view, boolean active, boolean replaceIfExist)
    {
        // pos stays -1 unless replaceIfExist is set; in that case an entry already holding this
        // view is reused instead of inserting a new one.
        int pos = -1;

        if (replaceIfExist)
        {
            pos = views.indexOf(view);
        }

        String tag = "addView pos=" + pos + ";view=" + view + ";active=" + active;
        if (pos < 0)
        {
            // 该view不存在
            index++;
            // Example: views [A,B,C] with the cursor at 0. Adding D moves the cursor to 1 while
            // the size is 3, so C and then B are removed and destroyed, leaving [A], and D is
            // appended at position 1. When the cursor was at the end, index equals size and
            // nothing is destroyed.
            int size = views.size();
            if (index != size)
            {
                // 释放oldsize-1至newindex(包含)索引的所有view.
                for (int i = size - 1; i >= index; i--)
                {
                    // Removing from the tail downward keeps the lower indices valid while the loop
                    // runs.
                    ClientView oldview = (ClientView) views.remove(i);
                    oldview.destory();
                }
            }
            view.setGroupId(groupId);
            views.add(view);
        }
        else
        {
            // An existing view is not added again. The cursor jumps to it and the views after it
            // are kept.
            index = pos;
        }

        // Only an active add is shown through the manager; otherwise the view is just recorded in
        // the history.
        if (active)
        {
            manager.setActivityView(view);
        }
    }

    @SuppressWarnings("unchecked")
    public final void addView(ClientView view)
    {
        // Appends without moving the cursor or destroying anything, and skips a view already in
        // the list. If the cursor is -1, the added view is still not returned by getCurrentView.
        int pos = views.indexOf(view);

        String tag = "addView view=" + view + ";pos=" + pos;

        if (pos < 0)
        {
            view.setGroupId(groupId);
            views.add(view);
        }
    }

    /**
     * 获取当前View
     * 
     * @return
     */
    public final ClientView getCurrentView()
    {
        // Returns null for an empty group or a cursor outside the list.
        if (index >= 0 && index < views.size())
        {
            return (ClientView) views.get(index);
        }
        else
        {
            return null;
        }
    }

    public final ClientView getViewAt(int i)
    {
        if (i >= 0 && i < views.size())
        {
            return (ClientView) views.get(i);
        }
        else
        {
            return null;
        }
    }

    /**
     * 该组向后移.
     */
    public final void goBack()
    {
        if (this.canGoBack())
        {
            ClientView oldview = (ClientView) views.get(index);
            // canGoBack guaranteed index > 0, so the new index is at least 0.
            index--;
            ClientView newview = (ClientView) views.get(index);
            manager.setActivityView(newview);
        }
    }

    public final void goForward()
    {
        if (this.canGoForward())
        {
            // canGoForward guaranteed a later entry, so the incremented index is in range.
            index++;
            manager.setActivityView((ClientView) views.get(index));
        }
    }

    public final void addTab(ClientView view, boolean active, boolean replaceIfExist)
    {
        addViewAt(view, active, replaceIfExist);
    }

    public final void destroyViews()
    {
        for (int i = 0; i < views.size(); i++)
        {
            ClientView view = (ClientView) views.get(i);
            view.destory();
        }
        // Resetting the cursor to -1 makes canGoBack, canGoForward and getCurrentView report an
        // empty group.
        views.clear();
        index = -1;
    }

    /**
     * 保存组中所有ClientView的信息,为支持退出后返回并恢复重启前各打开的ClientView. <BR>
     * 
     * @param state
     */
    public final void saveState(Bundle state)
    {
        // Keys are prefixed with the group id: "<id>.size", then for each entry "<id>.cv<i>" holds
        // the view's class name and "<id>.b<i>" its own Bundle. With id "123" and two views, this
        // writes 123.size=2, 123.cv0, 123.b0, 123.cv1, 123.b1 and 123.index.
        int size = views.size();
        state.putInt(groupId + ".size", size);
        for (int i = 0; i < size; i++)
        {
            ClientView view = (ClientView) views.get(i);
            Bundle args = new Bundle();
            view.saveState(args);
            state.putString(groupId + ".cv" + i, view.getClass().getName());
            state.putBundle(groupId + ".b" + i, args);
            // Because this is written inside the loop, "<id>.index" exists only when the group has
            // at least one view. Restore then falls back to 0.
            state.putInt(groupId + ".index", index);
        }
    }

    /**
     * 恢复打开的各ClientView.
     * 
     * @param args
     * @return
     */
    @SuppressWarnings("unchecked")
    public final boolean restoreState(Bundle args)
    {
        // Restores views in saved order and stops at the first one whose restore returns false.
        // Any exception, such as a missing class name, also yields false.
        boolean ret = true;
        try
        {
            int size = args.getInt(groupId + ".size", 0);
            for (int i = 0; i < size && ret; i++)
            {
                String className = args.getString(groupId + ".cv" + i);
                index = args.getInt(groupId + ".index", 0);

                ClientView view = null;
                // Home views are first requested from the BrowserClientViewControl singleton.
                // Every other class, or a home view it does not supply, is built by reflection
                // through ViewManager.createViewByName.
                if (className.equals("com.mx.syremex.navigation.MxBrowserHomeView")
                        || className.equals("com.mx.syremex.navigation.MxBrowserHomeViewTablet10"))
                {
                    view = BrowserClientViewControl.getInstance().getClientView(BrowserClientViewControl.HOME_URL);
                }

                if (view == null)
                {
                    // A null result here makes the next call throw, and the outer catch turns that
                    // into false.
                    view = manager.createViewByName(className);
                }

                view.setGroupId(groupId);

                ret = view.restore(args.getBundle(groupId + ".b" + i));

                if (ret)
                {
                    String tag = "start restore data>>>>>>>>>>>" + view + "mCurrentIndex:" + index;
                    try
                    {
                        if (className.equals("com.mx.syremex.navigation.MxBrowserHomeView")
                                || className.equals("com.mx.syremex.navigation.MxBrowserHomeViewTablet10"))
                        {
                            MxBrowserClientView homeClientView = (MxBrowserClientView) view;
                            // A restored home view is registered as the single instance. A failure
                            // there is only printed, and the view is still added.
                            BrowserClientViewControl.getInstance().registerSingleInstance(homeClientView);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    views.add(view);
                }
                else
                {
                    // Views restored before this one are dropped from the list without being
                    // destroyed, and the cursor is reset.
                    views.clear();
                    String tag = "restore fail" + view + "mCurrentIndex:" + index;
                    index = -1;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 组ID由时间计算而来,唯一性满足要求.
     */
    String groupId;

    /**
     * 所有ClientView的登记的集合.
     */
    ArrayList views;

    /**
     * 指向当前view.
     */
    int index;

    /**
     * 关联的clientview管理类.
     */
    final ViewManager manager;

}
