/*
 * Second step of a user share. execute builds a JSON body from the account's id, locale, avatar,
 * nickname and auth key, the channel, the target users, path, type, screen name and message, and
 * posts it to the share endpoint. It then reports to the transfer handler with what 0 or 1 and a
 * result flag, and TransferHandler toasts the outcome and queues a failed code-0 send for resend.
 */
package com.mx.syremex.cloud;

import android.os.Message;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.resend.params.UsndParameters;
import com.mx.syremex.util.TextPostClient;
import com.mx.syremex.util.ResponseResult;
import com.mx.braretro.MxAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

final class UsndPostTask
    extends MxAsyncTask
{

    UsndPostTask(MxDataTransfer mxdatatransfer, UsndParameters item)
    {
        super(8388655);
        transfer = mxdatatransfer;
        this.item = item;
    }

    @Override
    protected final void execute()
    {
        // success starts true and is cleared on each failure branch, so it stays true only when
        // the HTTP status and responseHeader are both 200.
        boolean success = true;
        // An obtained message starts with what 0, so the null-response and exception paths still
        // report as code-0 failures.
        Message msg = Message.obtain();
        msg.obj = item;
        try
        {
            JSONObject json = new JSONObject();
            AccountManager.getInstance();
            // parseInt throws on a non-numeric user id; the catch below turns that into a failure
            // report.
            json.put("user_id", Integer.parseInt(AccountManager.getUserId()));
            // The language is sent as language_country, for example en_US.
            json.put("language", (new StringBuffer()).append(BrowserConfig.language).append("_").append(BrowserConfig.country).toString());
            AccountManager.getInstance();
            json.put("avatar_url", AccountManager.getAccountInfo().avatarUrl);
            AccountManager.getInstance();
            json.put("nickname", AccountManager.getAccountInfo().nickname);
            json.put("device", CloudUtils.currentChannel());
            AccountManager.getInstance();
            json.put("authkey", AccountManager.getAuthKey());
            json.put("authapp", BrowserConfig.productCode);
            // users is wrapped in a JSONArray, so targets is sent as a JSON list.
            json.put("targets", new JSONArray(item.users));
            json.put("path", item.serverPath);
            json.put("type", item.type);
            json.put("screen_name", item.screenName);
            json.put("message", item.message);

            TextPostClient httpClient = new TextPostClient();
            httpClient.setContentType("application/json");
            ResponseResult response = httpClient.postForResponse("https://transfer-service.example/share", json.toString());
            if(response == null || response.responseCode != 200) {
                success = false;
            }
            else {
                // The app-level code is read from responseHeader, separately from the HTTP status;
                // for example, HTTP 200 with header 420 gives what 1, a too-large toast and no
                // resend.
                if (!"200".equals(response.responseHeader)){
                    // 420: the file is too large
                    if ("420".equals(response.responseHeader))
                    {
                        msg.what = 1;
                        success = false;
                    }
                    else
                    {
                        msg.what = 0;
                        success = false;
                    }
                }
                else
                {
                    msg.what = 0;
                }
            }
        }
        catch(Exception ex)
        {
            success = false;
            ex.printStackTrace();
        }

        if(success) {
            item.sendStatus = "send_msg_success";
        }
        msg.getData().putBoolean("result", success);
        transfer.handler.sendMessage(msg);
        return;
    }

    private final MxDataTransfer transfer;
    private final UsndParameters item;
}
