package com.calsano.mge.account;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calsano.mge.GameSettingsManager;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current account and runs account tasks against the account server: the account is
 * posted as JSON to ACCOUNT_SERVER_URL + the task's path; a reply with "status" 1 succeeds, any
 * other is a refusal carrying "info". A successful login or register takes "uid" and "authtoken".
 */
public class MgeAccountManager {
    public static String ACCOUNT_SERVER_URL = "http://account.gamecenter.example/";

    private static MgeAccountManager sInstance;
    private static MgeAccount sCurrentAccount;
    private final Context mContext;

    private MgeAccountManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static MgeAccountManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MgeAccountManager(context);
        }
        return sInstance;
    }

    public static boolean isLogin() {
        return sCurrentAccount != null && sCurrentAccount.getAuthtoken() != null;
    }

    public static MgeAccount getCurrentAccount() {
        return sCurrentAccount;
    }

    public void setAccount(MgeAccount account) {
        sCurrentAccount = account;
    }

    /**
     * Logs in with the given account, or as guest on this device when it is null.
     */
    public void autoLogin(MgeAccount account, MgeAccountListener listener, RequestQueue queue) {
        if (account == null) {
            account = new MgeAccount(mContext);
            account.setAccount(GameSettingsManager.ACCOUNT_GUEST);
        }
        setAccount(account);
        runTask(new MgeAccountTask(1), listener, queue);
    }

    public void runTask(final MgeAccountTask task, final MgeAccountListener listener, RequestQueue queue) {
        final MgeAccount account = sCurrentAccount;
        JSONObject body;
        try {
            body = new JSONObject(new Gson().toJson(account));
        } catch (JSONException e) {
            if (listener != null) {
                listener.onError(e);
            }
            return;
        }
        queue.add(new JsonObjectRequest(Request.Method.POST, ACCOUNT_SERVER_URL + task.getPath(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optInt("status") != 1) {
                            if (listener != null) {
                                listener.onFailure(response);
                            }
                            return;
                        }
                        if (task.getCode() == 1 || task.getCode() == 3) {
                            account.uid = response.optString("uid", account.uid);
                            account.authtoken = response.optString("authtoken", account.authtoken);
                            // The guest's games move to the first account signed in after it:
                            // the last name signed in is the guest's, or there is none.
                            GameSettingsManager manager = GameSettingsManager.getInstance();
                            List<String> names = manager.getAccountList();
                            String previousName = names.isEmpty() ? null : names.get(names.size() - 1);
                            manager.loginSucceed(mContext, account,
                                    (previousName == null || GameSettingsManager.ACCOUNT_GUEST.equals(previousName))
                                    && !GameSettingsManager.ACCOUNT_GUEST.equals(account.getAccount()));
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                }));
    }
}
