/*
 * Keeps a list of listener and action pairs, and one shared BroadcastReceiver that is registered
 * either with LocalBroadcastManager or globally on the context. registerListener records the pair
 * and registers the receiver only the first time an action appears. broadcast sends "com.mx"
 * actions in-process and all others system-wide. init must run first, because registering, sending
 * and alarm scheduling all use context. unregisterAll empties the list and detaches the receiver
 * from both channels.
 */
package com.mx.braretro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class BroadcastRegistry
{
    private static BroadcastRegistry instance = null;
    /**
     * Set to true by registerGlobal and reset by unregisterAll.
     */
    private boolean registeredGlobally;
    private Context  context;
    Handler handler = null;
    /**
     * One receiver instance serves every action on both channels; it is constructed with this
     * registry.
     */
    private BroadcastReceiver receiver = new BroadcastDispatcher(this);

    public static BroadcastRegistry getInstance()
    {
        if(instance == null)
            instance = new BroadcastRegistry();
        return instance;
    }

    /**
     * Each entry pairs a listener (read back via ownerRef.get()) with its action in tag. One
     * action can have several entries, one per listener; what counts as a duplicate is decided by
     * WeakKeyPair equality through contains.
     */
    ArrayList<WeakKeyPair> actionMaps = new ArrayList<WeakKeyPair>();

    /**
     * Picks the channel from the prefix: "com.mx.syremex.DOWNLOAD" goes local, while an action
     * such as "android.intent.action.SCREEN_ON" goes global.
     */
    public final void registerListener(String action, ActionReceiver broadcastListener)
    {
        registerListener(action, broadcastListener, action.startsWith("com.mx"));
    }

    public final void register(String action, ActionReceiver broadcastListener)
    {
        registerListener(action, broadcastListener);
    }

    public final void register(String action, ActionReceiver broadcastListener,
        boolean useLocalBroadcast)
    {
        registerListener(action, broadcastListener, useLocalBroadcast);
    }

    /**
     * Scans for an existing entry with the same action. If there is none, it adds the pair and
     * registers the receiver for that action. If there is one, it only adds the pair, since the
     * receiver already covers the action. As a result, the first registration of an action fixes
     * whether it is local or global, and later useLocalBroadcast values for that action have no
     * effect.
     */
    public final void registerListener(String action, ActionReceiver broadcastListener,
        boolean useLocalBroadcast)
    {
        boolean keyExist = false;
        WeakKeyPair weakKeyPair = new WeakKeyPair(broadcastListener, action);

        // Iterates over a clone, so the scan works on a snapshot of the list.
        @SuppressWarnings("unchecked")
        ArrayList<WeakKeyPair> copy = (ArrayList<WeakKeyPair>) actionMaps.clone();
        for (WeakKeyPair addedKeyPair : copy)
        {
            Object tag = addedKeyPair.tag;
            if ((tag instanceof String) && (action.equals(tag)))
            {
                keyExist = true;
                break;
            }
        }

        if (!keyExist)
        {
            // Registers the receiver only when the pair was really added; addActionMap returns
            // false for a duplicate.
            if (addActionMap(weakKeyPair))
            {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(action);
                registerReceiver(intentFilter, useLocalBroadcast);
            }
        }
        else
        {
            addActionMap(weakKeyPair);
        }
        String message = new StringBuilder().append("registerBroadcastListener action=").append(
            action).append(";useLocalBroadcast=").append(useLocalBroadcast).append(";listener=")
            .append(broadcastListener).toString();
    }

    private void registerReceiver(IntentFilter intentFilter, boolean useLocalBroadcast)
    {
        if (useLocalBroadcast)
        {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        }
        else
        {
            registerGlobal(intentFilter);
        }
    }

    /**
     * The flags overload exists from API 26, and RECEIVER_EXPORTED lets broadcasts from outside
     * the app reach the receiver. On older versions the plain overload is used.
     */
    private void registerGlobal(IntentFilter intentFilter)
    {
        registeredGlobally = true;
        if (Build.VERSION.SDK_INT >= 26)
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Adds a pair for every action in the filter, then always registers the whole filter globally.
     * Unlike registerListener, it does not check whether an action is already registered and
     * offers no local option.
     */
    public final void registerFilter(IntentFilter intentFilter,
        ActionReceiver broadcastListener)
    {
        Iterator<String> actions = intentFilter.actionsIterator();
        while (actions.hasNext())
        {
            WeakKeyPair weakKeyPair = new WeakKeyPair(broadcastListener,
                actions.next());
            addActionMap(weakKeyPair);
        }

        registerReceiver(intentFilter, false);
    }

    /**
     * Must be called before any other instance method. The handler posts to the main looper of the
     * given context.
     */
    public final void init(Context context)
    {
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Registers the receiver globally for the action, then sets a waking repeating alarm every
     * 3600000 ms. The first trigger time is measured from boot, so on a device that has been up
     * longer than an hour the first alarm is already due. Request code 0 with the same action
     * returns the same PendingIntent, so a repeat call replaces the earlier alarm rather than
     * adding one.
     */
    public final void scheduleRepeatingBroadcast(String broadcastAction)
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(broadcastAction);
        registerGlobal(intentFilter);

        Intent intent = new Intent(broadcastAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context
            .getSystemService("alarm");
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            3600000L, 3600000L, pendingIntent);
    }

    /**
     * The alarm time of 5000 ms is counted from boot, so on a running device it is normally
     * already past and the broadcast fires almost at once. Intents that match by action, data and
     * type share one PendingIntent under request code 0.
     */
    public final void scheduleBroadcast(Intent intent)
    {
        IntentFilter intentFilter = new IntentFilter();
        registerGlobal(intentFilter);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context
            .getSystemService("alarm");
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            5000L, pendingIntent);
    }

    /**
     * Only a non-null action with the "com.mx" prefix stays in-process. A null intent, or one
     * without an action, goes to context.sendBroadcast.
     */
    public final void broadcast(Intent intent)
    {
        if (intent != null)
        {
            String broadcastAction = intent.getAction();
            if ((broadcastAction != null) && (broadcastAction.startsWith("com.mx")))
            {
                sendLocalBroadcast(intent);
                return;
            }
        }
        context.sendBroadcast(intent);
    }

    public final void sendBroadcast(Intent intent)
    {
        broadcast(intent);
    }

    public final void sendLocalBroadcast(Intent intent)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Removes every entry whose listener is this exact object, compared by identity. The index
     * advances only when nothing was removed, because a removal shifts later entries left. The
     * receiver itself stays registered for those actions.
     */
    public final void unregisterListener(ActionReceiver broadcastListener)
    {
        int i = 0;
        while (i < actionMaps.size())
        {
            WeakKeyPair weakKeyPair = actionMaps.get(i);
            if (weakKeyPair.ownerRef.get() == broadcastListener)
                actionMaps.remove(weakKeyPair);
            else
                i++;
        }
    }

    /**
     * Returns true only when the pair was new and was appended.
     */
    private boolean addActionMap(WeakKeyPair weakKeyPair)
    {
        if (!actionMaps.contains(weakKeyPair))
        {
            String message = new StringBuilder().append("add ActionMap action=").append(
                weakKeyPair.tag).append(",listener=").append(weakKeyPair.ownerRef.get())
                .toString();
            return actionMaps.add(weakKeyPair);
        }
        else
        {
            String message = new StringBuilder().append("You add the duplicate data").append(
                weakKeyPair.tag).toString();
        }
        return false;
    }

    /**
     * The local unregisterReceiver call is made unconditionally; LocalBroadcastManager simply
     * returns when it does not hold the receiver.
     */
    public final void unregisterAll()
    {
        actionMaps.clear();
        // Context.unregisterReceiver throws for a receiver that was never registered globally.
        if (registeredGlobally)
        {
            registeredGlobally = false;
            context.unregisterReceiver(receiver);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Registers one listener for the app's fixed action set. The first five actions pass local
     * explicitly. The rest rely on the prefix rule, which also selects local, since every action
     * here starts with "com.mx".
     */
    public static void registerAppListeners(ActionReceiver broadcastReceiverListener)
    {
        getInstance().registerListener("com.mx.action.mobile.enabled", broadcastReceiverListener,
            true);
        getInstance().registerListener("com.mx.action.wifi.enabled", broadcastReceiverListener,
            true);
        getInstance().registerListener("com.mx.action.network.enabled", broadcastReceiverListener,
            true);
        getInstance().registerListener("com.mx.action.network.disabled",
            broadcastReceiverListener, true);
        getInstance().registerListener("com.mx.action.VERSION_UPDATE", broadcastReceiverListener,
            true);

        getInstance().registerListener("com.mx.syremex.SHOW_NOTIFYCATION",
            broadcastReceiverListener);
        getInstance().registerListener("com.mx.intent.broadcast.EXCUTE_COMMAND", broadcastReceiverListener);
        getInstance().registerListener("com.mx.syremex.DOWNLOAD", broadcastReceiverListener);

        getInstance().registerListener("com.mx.syremex.MX_MESSAGE_BAR", broadcastReceiverListener);

        getInstance().registerListener("com.mx.syremex.OPEN_BG_IN_NEW", broadcastReceiverListener);
        getInstance().registerListener("com.mx.syremex.OPEN_IN_NEW", broadcastReceiverListener);
        getInstance().registerListener("com.mx.syremex.OPEN_CURRENT", broadcastReceiverListener);

        getInstance().registerListener("com.mx.syremex.addon.PACKAGE_ADDED",
            broadcastReceiverListener);
        getInstance().registerListener("com.mx.syremex.addon.PACKAGE_REMOVED",
            broadcastReceiverListener);

        getInstance().registerListener("com.mx.syremex.FEEDBACK_NEW_REPLY",
            broadcastReceiverListener);

        getInstance().registerListener("com.mx.syremex.cloud.dsnd",
            broadcastReceiverListener);
        getInstance().registerListener("com.mx.syremex.cloud.usnd",
            broadcastReceiverListener);
        getInstance().registerListener("com.mx.syremex.tabsync.ready", broadcastReceiverListener);
        getInstance().registerListener("com.mx.syremex.tabsync.remove.finish",
            broadcastReceiverListener);

        getInstance().registerListener("com.mx.syremex.cloudmanager.inited", broadcastReceiverListener);

        getInstance().registerListener("com.mx.action.skin.changed",
            broadcastReceiverListener);
        
        getInstance().registerListener("com.mx.syremex.action.proxy_server_started", broadcastReceiverListener);
        getInstance().registerListener("com.mx.syremex.immersive_change", broadcastReceiverListener);
    }
}
