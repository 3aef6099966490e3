/*
 * Replaces NotificationManager's cached service object with a dynamic proxy so its calls pass
 * through onInvoke. Outside a Chinese locale, an enqueueNotificationWithTag call is dropped and
 * returns null when its first Notification argument has a content intent whose "template" extra
 * contains "lbscommxbrowser". Every other call is forwarded by the superclass. Filtering applies
 * only to calls made after installProxy.
 */
package com.mx.syremex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.mx.common.DelegatingInvocationHandler;
import com.mx.common.ReflectCallException;
import com.mx.common.Reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// Hooks NotificationManager's service to drop matching LBS notifications
public final class NotificationServiceProxy extends DelegatingInvocationHandler {

    private NotificationServiceProxy(Object service) {
        super(service);
    }

    /**
     * Calling getService fills the static sService field before it is read. Any reflection failure
     * is printed and leaves the field unreplaced.
     */
    public static void installProxy() {
        try {
            Object sService = Reflection.on(NotificationManager.class).call("getService").get();

            NotificationServiceProxy h = new NotificationServiceProxy(sService);
            // The proxy implements every interface of the service's class, so code holding the
            // interface type receives it transparently. A null service is written back as null.
            Object service = sService == null ? null : Proxy.newProxyInstance(
                    sService.getClass().getClassLoader(),
                    sService.getClass().getInterfaces(), h);

            Reflection.on(NotificationManager.class).set("sService", service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object onInvoke(Object proxy, Method method, Object[] args) {
        StringBuilder description = new StringBuilder();
        description.append(proxy.getClass().getSimpleName()).append("; ");
        description.append(method.getName()).append("; ");
        String methodName = method.getName();
        // Only the "enqueueNotificationWithTag" call is ever swallowed, and never in a Chinese
        // locale.
        boolean canSwallow = !BrowserConfig.getInstance().isChineseLocale() && "enqueueNotificationWithTag".equals(methodName);
        return (canSwallow) && (matchesLbsNotification(args)) ? null : super.onInvoke(proxy, method, args);
    }

    /**
     * Only the first Notification among the arguments decides. A null content intent, no extras or
     * no "template" extra all yield false.
     */
    private static boolean matchesLbsNotification(Object[] args) {
        int len = args.length;
        for (int i = 0; i < len; i++) {
            Object o = args[i];
            if (!(o instanceof Notification)) {
                continue;
            }
            Notification n = (Notification) o;
            Intent intent = extractIntent(n.contentIntent);
            String msg = "matchLBSIntent intent=" + intent;
            if (intent != null) {
                Bundle extras = intent.getExtras();
                Object template = extras != null ? extras.get("template") : null;
                String msgTemplate = "matchLBSIntent template=" + template;
                if (template != null) {
                    // The extra is compared through its toString, so any type of value can match.
                    return template.toString().contains("lbscommxbrowser");
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * getIntent is called by reflection. A failure is printed and null is returned, which the
     * caller treats as no match.
     */
    private static Intent extractIntent(PendingIntent pendingIntent) {
        if (pendingIntent != null)
            try {
                return (Intent) Reflection.on(pendingIntent).call("getIntent").get();
            } catch (ReflectCallException e) {
                e.printStackTrace();
            }
        return null;
    }

}
