/*
 * Owns an ordered list of HistoryGroup tabs and the index of the active one, and passes view
 * changes on to the GroupListener and ViewListener. Groups call back into setActivityView when
 * their cursor lands on a view to show, so display changes flow from group to manager to
 * listeners. Views are created from class names through the activity's class loader, which is how
 * restoreState rebuilds tabs from the names each group saved. saveState and restoreState keep the
 * groups, their ids and the active index in one Bundle. A failed restore clears the groups and
 * deletes the thumbnail files in the background.
 */
package com.mx.braretro;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * ClientView的管理类. <BR> 负责管理ClientView组及各组内ClientView的操作.<BR> 主要包括:<BR> 1)
 * ClientView组的增加,删除,切换.<BR> 2) ClientView组内ClientView的增加,删除,切换.<BR> 3)
 * ClientView根据其名字的创建.<BR> 4) 外部把groupId,viewIndex的相互转换.
 * 
 */
public class ViewManager<T extends ClientView>
{
    /**
     * 存放ClientView组而不是直接的ClientView.
     */
    private ArrayList groups = new ArrayList(3);

    /**
     * 如果group不空,则存在当前活动组.
     */
    private int activeIndex = -1;

    /**
     * ClientView操作(底层和UI层)的处理接口, 由调用者具体实现.
     */
    GroupListener groupListener = null;

    /**
     * ClientView变化后通知外部.
     */
    ViewListener<T> listener = null;
    
    /**
     * activity
     */
    private MxActivity<T> activity = null;

    /**
     * 初始化.
     */
    public ViewManager(MxActivity activity, GroupListener groupListener, ViewListener<T> viewListener)
    {
        this.groupListener = groupListener;
        this.listener = viewListener;
        this.activity = activity;
        // Thumbnails live in the app-private "thumbnails" directory. restoreState deletes its
        // files when restoring fails.
        thumbnailDir = activity.getDir("thumbnails", Context.MODE_PRIVATE);
        
        // maxGroupCount is static, so this high-water mark of group counts is shared by every
        // ViewManager instance.
        if (maxGroupCount < groups.size())
        {
            maxGroupCount = groups.size();
        }
    }

    /**
     * 根据给定className创建ClientView.<BR>
     * 
     * @param className
     * @return
     */
    public T createViewByName(String className)
    {
        String tag = "createClientViewByName className=" + className;

        // The class must have a public constructor taking exactly an MxActivity. Any load, lookup
        // or construction failure is printed and null is returned.
        T ret = null;

        // 创建ClientView对象
        try
        {
            @SuppressWarnings("unchecked")
            Class<T> clazz = (Class<T>) activity.getClassLoader().loadClass(className);
            Constructor<T> constructor = clazz.getConstructor(new Class[] { MxActivity.class });
            ret = constructor.newInstance(new Object[] { activity });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 以指定的ClientView加入新一组,并将此组设置为活动组.<BR>
     * 
     * @param clientView 指定的ClientView
     * @return group
     */
    public final HistoryGroup addGroup(ClientView clientView)
    {
        // Appends the new group at the end and makes it active.
        HistoryGroup group = this.addGroupAt(clientView, true, groups.size());
        return group;
    }

    /**
     * 增加新一组并加入指定的ClientView并将此组设置到指定位置,指定其为活动组. <BR>
     * 
     * @param clientView
     * @param active
     * @param index
     * @return
     */
    @SuppressWarnings("unchecked")
    public final HistoryGroup addGroupAt(ClientView clientView, boolean active, int index)
    {
        String tag = "createNewGroup view=" + clientView + ";active=" + active + ";index=" + index;

        // The new group is inserted at index and later groups shift right. index must lie between
        // 0 and the group count, or List.add throws.
        HistoryGroup group = new HistoryGroup(this);

        groups.add(index, group);

        if (active)
        {
            // activeIndex is set before activateView. As a result, showView finds this new, empty
            // group as the active one and adds the view to it instead of creating another group.
            activeIndex = index;

            this.activateView((T) clientView);
        }
        else
        {
            // An inactive group records the view without calling setActivityView, so nothing on
            // screen changes.
            group.addViewAt(clientView, false, true);
        }

        if (maxGroupCount < groups.size())
        {
            maxGroupCount = groups.size();
        }

        // Listeners hear of the group change after the view, if any, has been shown.
        listener.onClientViewGroupChange();

        return group;
    }

    /**
     * 删除所有组.
     */
    public final void clearGroups()
    {
        if (groups.size() > 0)
        {
            while (groups.size() > 0)
            {
                // Always removing index 0 empties the list. With setActive false, no remaining
                // group is shown during the teardown.
                this.removeGroup(0, false);
            }
            activeIndex = -1;
        }
    }

    /**
     * 将指定组删除.<BR>
     * 如果该组正处于活动状态,并被删除,则会选择下一组. 如果下一组不存在,则选择上一组.如果对应删除后group数量减为0,则将activeIndex置为-1.
     * <BR> 如果被删除的group不是活动组,则删除后,activeIndex可能会变化.
     * 
     * @param groupIndex：group的位置
     * @param setActive 删除后是否激活新的活动组
     */
    public final void removeGroup(int groupIndex, boolean setActive)
    {
        String tag = "removeGroup index=" + groupIndex;

        // With no groups this does nothing, even for an out-of-range index.
        if (groups.size() > 0)
        {
            if (groupIndex < 0 || groupIndex >= groups.size())
            {
                throw new IllegalStateException("invalid groud index[" + groupIndex + "]");
            }

            // Example with groups [G0,G1,G2] and active index 1. Removing 1 (active, not last)
            // keeps index 1, which now points at the former G2. Removing 2 leaves 1. Removing 0
            // moves the index to 0.
            if (groups.size() == 1)
            {
                // 只有一组时,直接置activeIndex无效
                activeIndex = -1;
            }
            else if (groupIndex == 0)
            {
                // 删除的是第一组,则活动下标前移一位,最小为0
                activeIndex = activeIndex > 0 ? activeIndex - 1 : 0;
            }
            else if (groupIndex == activeIndex)
            {
                // 删除活动组,该组下标要改变
                if (groupIndex == groups.size() - 1)
                {
                    // 删除的为最后一组,则置下标为上一组
                    activeIndex = groupIndex - 1;
                }
                else
                {
                    // 否则下标不变,即指向后一组
                    activeIndex = groupIndex;
                }
            }
            else
            {
                // 非活动组删除
                if (groupIndex < activeIndex)
                {
                    // 删除的在前面,因为节点删除,后面的节点向前,所以当前节点要前移
                    activeIndex--;
                }
            }

            // 删除这个group的所有view
            HistoryGroup group = (HistoryGroup) groups.remove(groupIndex);
            // The group's views are destroyed after it leaves the list, and listeners are told
            // before any new active group is shown.
            group.destroyViews();

            listener.onClientViewGroupChange();

            if (setActive)
            {
                // The range check covers the case where the last group was removed and activeIndex
                // became -1.
                if (activeIndex >= 0 && activeIndex < groups.size())
                {
                    setActiveGroup(activeIndex);
                }
            }
        }
    }

    /**
     * 获得当前活动组.
     */
    public final HistoryGroup getActiveGroup()
    {
        // Returns null rather than throwing when there is no active group.
        if (activeIndex == -1 || groups.size() == 0)
        {
            return null;
        }
        return (HistoryGroup) groups.get(activeIndex);
    }

    /**
     * 获得当前组中的当前view.
     */
    public final T getActiveView()
    {
        T clientview = null;

        // Unlike getActiveGroup, an out-of-range activeIndex with groups present is an error here.
        // An empty active group still yields null.
        if (groups.size() > 0)
        {
            if (activeIndex < 0 || activeIndex >= groups.size())
            {
                throw new IllegalStateException("invalid activite groud id [" + activeIndex + "]");
            }

            HistoryGroup group = (HistoryGroup) groups.get(activeIndex);
            clientview = (T) group.getCurrentView();
        }

        return clientview;
    }

    /**
     * 设置ClientView视图.
     * 
     * @param clientview
     */
    final void setActivityView(T clientview)
    {
        String tag = "setActivityView view=" + clientview;

        // The view is attached through GroupListener before ViewListener hears of the change.
        // HistoryGroup calls this for each add, back or forward that shows a view.
        groupListener.onViewAdded(clientview);

        listener.onClientViewChange(clientview);
    }

    /**
     * 设置指定的ClientView组为活动组.<BR>
     * 
     * @param groupIndex
     */
    public final void setActiveGroup(int groupIndex)
    {
        if (groupIndex < 0 || groupIndex > groups.size() - 1)
        {
            throw new IllegalStateException("specify groud id not exist [" + groupIndex + "]");
        }

        HistoryGroup group = (HistoryGroup) groups.get(groupIndex);

        String tag = "setActiveGroup group=" + group;
        // This equals groupIndex, since the group was just fetched from that position.
        int index = groups.indexOf(group);
        ClientView clientview = group.getCurrentView();

        // A group with no current view is not activated: activeIndex and the screen stay as they
        // were.
        if (clientview != null)
        {
            activeIndex = index;
            setActivityView((T) clientview);
        }
    }

    /**
     * 创建ClientView组并加入ClientView并以该ClientView设为生效ClientView.<BR> <BR> 即: <BR>
     * 1)生效ClientView,将失效,由调用者处理.<BR> 2) 生效ClientView组,为制定ClientView的组.
     * 
     * @param clientview
     */
    public final void activateView(T clientview)
    {
        String tag = "activeClientView view=" + clientview;

        // Adds the view to the active group without clearing it, or starts a new active group if
        // none exists.
        showView(clientview, false);

    }

    /**
     * 显示指定的ClientView.<BR>
     * 
     * @param clientview 指定的ClientView
     */
    public final void showView(T clientview, boolean clearCurrentView)
    {
        HistoryGroup group = this.getActiveGroup();

        if (group != null)
        {
            // clearCurrentView destroys the group's whole history first, so the view becomes its
            // only entry.
            if (clearCurrentView)
            {
                group.destroyViews();
            }
            // With replaceIfExist, a view already in the group only moves the cursor to it.
            group.addViewAt(clientview, true, true);
        }
        else
        {
            // With no active group, a new group holding the view is appended and made active.
            addGroup(clientview);
            activeIndex = groups.size() - 1;
        }
    }

    public final void deactivateView(T clientview)
    {
        HistoryGroup group = this.getActiveGroup();

        if (group != null)
        {
            String tag = "deActiveClientView:" + group.index;

            // The view is detached from the screen first; then the cursor is adjusted and the view
            // is destroyed and removed.
            group.manager.groupListener.onViewRemoved(clientview);

            // Example: views [A,B,C] with cursor 2. Removing B (position 1 ≤ 2) lowers the cursor
            // to 1, which still points at C after the removal. This method does not itself show
            // the new current view.
            if (group.views.indexOf(clientview) <= group.index)
            {
                group.index--;
            }

            clientview.destory();
            group.views.remove(clientview);
        }
    }

    /**
     * 判断指定的ClientView是否是当前视图,为判断显示是否有误.
     * 
     * @param clientview
     */
    public final boolean isActiveView(T clientview)
    {
        HistoryGroup group = this.getActiveGroup();

        if (group != null)
        {
            // Compares by identity with the active group's current view.
            return group.getCurrentView() == clientview;
        }
        else
        {
            return false;
        }
    }

    public final T getCurrentView()
    {
        return getActiveView();
    }

    public final T getCurrentPage()
    {
        return getActiveView();
    }

    public final HistoryGroup getCurrentGroup()
    {
        return getActiveGroup();
    }

    public final HistoryGroup getCurrentPanel()
    {
        return getActiveGroup();
    }

    public final HistoryGroup getGroupAt(int index)
    {
        return getGroup(index);
    }

    /**
     * Same as addGroup: the view starts a new, active group at the end.
     */
    public final void addTab(ClientView clientView)
    {
        addGroup(clientView);
    }

    /**
     * Same as activateView.
     */
    public final void addView(T clientview)
    {
        activateView(clientview);
    }

    /**
     * Same as activateView.
     */
    public final void pushView(T clientview)
    {
        activateView(clientview);
    }

    /**
     * Replaces the active group's history with this one view, destroying the previous views.
     */
    public final void setClientView(T clientview)
    {
        showView(clientview, true);
    }

    /**
     * Empties the active group without destroying its views, so they can be pushed again.
     */
    public final void popAllViews()
    {
        HistoryGroup group = this.getActiveGroup();
        if (group != null)
        {
            for (int i = 0; i < group.views.size(); i++)
            {
                // Every view in the group is reported removed, not only the current one.
                groupListener.onViewRemoved((ClientView) group.views.get(i));
            }
            group.views.clear();
            // A cursor of -1 makes the group report no current view until something is added
            // again.
            group.index = -1;
        }
    }

    /**
     * Takes the shown view off screen; the history is unchanged.
     */
    public final void hideAll()
    {
        T current = getActiveView();
        if (current != null)
        {
            groupListener.onViewRemoved(current);
        }
    }

    public final void show(T clientview)
    {
        HistoryGroup group = this.getActiveGroup();
        if (group != null)
        {
            // Same effect as showView without clearing: the view joins the active group, or a new
            // group is started.
            group.addViewAt(clientview, true, true);
        }
        else
        {
            addGroup(clientview);
        }
    }

    public final int getGroupCount()
    {
        return groups.size();
    }

    public final HistoryGroup getGroup(int index)
    {
        if (index >= 0 && index < groups.size())
        {
            return (HistoryGroup) groups.get(index);
        }
        else
        {
            return null;
        }
    }

    public final HistoryGroup getGroupById(String gid)
    {
        HistoryGroup group = null;

        // Linear scan. group is reset on each miss, so a search without a match returns null.
        for (int i = 0; i < groups.size(); i++)
        {
            group = (HistoryGroup) groups.get(i);
            if (((HistoryGroup) groups.get(i)).groupId.equals(gid))
            {
                break;
            }
            else
            {
                group = null;
            }
        }

        return group;
    }

    public final int getActiveIndex()
    {
        return activeIndex;
    }

    @SuppressWarnings("unchecked")
    public final int indexOfGroupContaining(T clientview)
    {
        int ret = -1;

        // The first group whose list contains the view wins; -1 if none does.
        for (int i = 0; i < groups.size(); i++)
        {
            boolean inthisgroup = (((HistoryGroup) groups.get(i)).views.indexOf(clientview) >= 0);

            if (inthisgroup)
            {
                ret = i;
                break;
            }
        }

        return ret;
    }

    @SuppressWarnings("unchecked")
    public final HistoryGroup getGroupOf(ClientView clientview)
    {
        // A -1 from the search makes getGroup return null.
        return this.getGroup(this.indexOfGroupContaining((T) clientview));
    }

    /**
     * 取得某一Group号的当前页面的view, 无效的index将抛出exception.
     * 
     * @param groupIndex
     * @return
     */
    @SuppressWarnings("unchecked")
    public final T getViewAt(int groupIndex)
    {
        // Unlike getGroup, a bad index throws here instead of returning null.
        if (groupIndex < 0 || groupIndex >= groups.size())
        {
            throw new IllegalStateException("invalid groud index[" + groupIndex + "]");
        }

        HistoryGroup group = this.getGroup(groupIndex);

        return (T) group.getCurrentView();
    }

    /**
     * 判断groupIndex指定的当前view是否是某一个view.
     * 
     * @param groupIndex
     * @param clientview
     * @return
     */
    @SuppressWarnings("unchecked")
    public final boolean isViewAt(int groupIndex, T clientview)
    {
        // Throws for a bad index, as getViewAt does, and compares by identity.
        T oView = this.getViewAt(groupIndex);

        return oView == clientview;
    }

    /**
     * 出现过的最大组数.
     */
    public static int maxGroupCount = 0;

    private final File thumbnailDir;

    /**
     * 重新打开时恢复上一次的view.
     * 
     * @param args
     */
    public final boolean restoreState(Bundle args)
    {
        // Reads the layout written by saveState: the "groups" count, then for each n the id
        // "groupid<n>", under which that group's own keys were stored.
        boolean ret = true;
        if (args == null)
        {
            ret = false;
        }
        else
        {
            try
            {
                int size = args.getInt("groups", 0);
                for (int n = 0; n < size; n++)
                {
                    // The fresh timestamp id is replaced by the saved id before restoring, since
                    // the group's keys are found through it.
                    HistoryGroup group = new HistoryGroup(this);
                    group.groupId = args.getString("groupid" + n);
                    if (!group.restoreState(args))
                    {
                        groups.clear();
                        activeIndex = -1;
                        // If one group fails, everything restored so far is dropped and the
                        // thumbnails are deleted as on the other failure paths.
                        new FileDeleteTask().execute(thumbnailDir.listFiles());
                        return false;
                    }
                    groups.add(group);
                }
                // saveState stores 0 when the index was invalid, and 0 is also the default here.
                activeIndex = args.getInt("current_group", 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = false;
                groups.clear();
                activeIndex = -1;
            }
        }

        String tag = "restore mActiveGroupIndex :" + activeIndex;
        // A clean read can still fail here. For example, zero groups with current_group 0 gives
        // false and deletes the thumbnails.
        if (activeIndex < 0 || activeIndex >= groups.size())
        {
            ret = false;
        }

        if (ret)
        {
            // On success, the active group's current view is shown through the listeners.
            setActiveGroup(activeIndex);
        }
        else
        {
            // listFiles returns null if the directory cannot be listed, and FileDeleteTask treats
            // null as nothing to delete.
            new FileDeleteTask().execute(thumbnailDir.listFiles());
        }

        return ret;
    }

    /**
     * 保存目前窗口到客户端，以后如果系统Kill了mx后再次启动mx的时候，可以从持久数据中恢复以前的窗口
     * 
     * @param intent 保存数据的Bundle
     */
    public final void saveState(Bundle intent)
    {
        // Writes "groups", "current_group" and "groupid<i>" for each group, then lets each group
        // add its own id-prefixed keys to the same Bundle.
        int size = this.groups.size();
        intent.putInt("groups", size);

        int currentIndex = activeIndex;

        // current_group
        if (currentIndex < 0 || currentIndex >= size)
        {
            // 下标无效时保存为0
            currentIndex = 0;
        }

        intent.putInt("current_group", currentIndex);

        for (int i = 0; i < size; i++)
        {
            HistoryGroup group = this.getGroup(i);
            intent.putString("groupid" + i, group.groupId);
            group.saveState(intent);
        }
    }

    /**
     * destroy所有group.
     */
    public final void destroyGroups()
    {
        // Destroys each group's views but keeps the groups in the list and leaves activeIndex
        // unchanged.
        for (int i = 0; i < groups.size(); i++)
        {
            HistoryGroup group = (HistoryGroup) groups.get(i);
            group.destroyViews();
        }
    }

    /**
     * 计算给定group的位置.
     * 
     * @param group
     * @return
     */
    public final int indexOfGroup(HistoryGroup group)
    {
        // Returns -1 for null or when there are no groups.
        if (group != null && groups.size() > 0)
        {
            return groups.indexOf(group);
        }
        else
        {
            return -1;
        }
    }
}
