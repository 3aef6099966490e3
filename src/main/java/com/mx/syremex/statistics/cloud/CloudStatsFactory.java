/*
 * Hands out one CloudStatsRequest per key. It builds the request on the first call and returns
 * that same object on every later call with the key, so every caller that sets fields on it shares
 * them. The type picks the payload class, the category and the method, and the key also becomes
 * the payload's taskId. The cache is private and only grows, since no entry is ever removed.
 */
package com.mx.syremex.statistics.cloud;

import com.mx.syremex.statistics.cloud.model.AccountPayload;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.FromDevicePayload;
import com.mx.syremex.statistics.cloud.model.FromDeviceTypePayload;
import com.mx.syremex.statistics.cloud.model.ResultPayload;
import com.mx.syremex.statistics.cloud.model.TimeSpan;
import com.mx.syremex.statistics.cloud.model.ToDeviceIntPayload;
import com.mx.syremex.statistics.cloud.model.ToDevicePayload;

import java.util.HashMap;

public final class CloudStatsFactory {
    private static HashMap<String, CloudStatsRequest> cache = new HashMap<>();

    /**
     * For a cached key the type argument is ignored. For example, getData("t1", 0) followed by
     * getData("t1", 2) returns the login/auth request with an AccountPayload both times. An
     * unknown type throws only while the key is not yet cached.
     */
    public static CloudStatsRequest getData(String key, int type) {
        CloudStatsRequest result;
        CloudStatsRequest cached = cache.get(key);
        if (cached == null) {
            CloudStatsRequest created = new CloudStatsRequest();
            created.dateRange = new TimeSpan();
            created.key = key;
            // Types 1 to 5 all use category "dsnd" and differ only in method and payload class;
            // type 0 alone is login/auth.
            switch (type) {
                case 0:
                    created.payload = new AccountPayload();
                    created.type = 0;
                    created.category = "login";
                    created.method = "auth";
                    break;
                case 1:
                    created.payload = new ToDeviceIntPayload();
                    created.type = 1;
                    created.category = "dsnd";
                    created.method = "uploadfile";
                    break;
                case 2:
                    created.payload = new ToDevicePayload();
                    created.type = 2;
                    created.category = "dsnd";
                    created.method = "send";
                    break;
                case 3:
                    created.payload = new FromDevicePayload();
                    created.type = 3;
                    created.category = "dsnd";
                    created.method = "delete";
                    break;
                case 4:
                    created.payload = new FromDeviceTypePayload();
                    created.type = 4;
                    created.category = "dsnd";
                    created.method = "download";
                    break;
                case 5:
                    created.payload = new ResultPayload();
                    created.type = 5;
                    created.category = "dsnd";
                    created.method = "get";
                    break;
                default:
                    // The type is checked before anything is cached, so after this exception a
                    // later call for the same key with a valid type still builds a request.
                    throw new IllegalArgumentException("cloudStatics getData() type 参数错误！！！");
            }
            // This is set after the switch so that every payload class gets it through the shared
            // base field.
            created.payload.taskId = key;
            cache.put(key, created);
            result = created;
        } else {
            result = cached;
        }
        return result;
    }
}
