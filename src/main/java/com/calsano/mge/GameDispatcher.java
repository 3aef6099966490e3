/*
 * Sends a chosen game to the launcher for its engine, based on the game's numeric resource type.
 * Banner items are first copied into a GameItem so that both entry points share one dispatch path.
 * startGame warns when the device is offline, records the game as played, then picks a launcher;
 * some types need a logged-in account. Unless a login check returns early, a "play" usage event is
 * then posted through a shared Volley queue that is created on first use. Each launcher builds an
 * Intent carrying the extras its target activity reads.
 */
package com.calsano.mge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calsano.mge.account.MgeAccount;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.game.MgeCocos2dActivity;
import com.calsano.mge.game.MgeWebViewGameActivity;
import com.calsano.mge.game.cocosplay.CocosPlayGameActivity;
import com.calsano.mge.game.egret.EgretGameActivity;
import com.calsano.mge.game.laya.LayaGameActivity;
import com.calsano.mge.json.BannerItem;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.json.UEIPInfo;
import com.calsano.mge.utils.NetworkHelper;
import com.calsano.mge.utils.UEIP;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class GameDispatcher {
    /**
     * Passed to the Laya activity as its StartPlugin extra.
     */
    private static final String LayaGamePrefix = "laya";
    /**
     * Names the Egret root folder under the app's files directory and prefixes the Egret
     * service_id extra.
     */
    private static final String EgretGamePrefix = "egret";
    /**
     * Static and created by getRequestQueue on first use, so every caller in the process shares
     * one queue.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Copies the banner's fields into a new GameItem so banners follow the same dispatch as list
     * items; a null banner launches nothing, records nothing and shows no toast.
     */
    public static void startGame(Context context, BannerItem bannerItem) {
        if (bannerItem != null) {
            GameItem game = new GameItem();
            game.setResource_type(bannerItem.getResource_type());
            game.setRating(bannerItem.getRating());
            game.setOnline_url(bannerItem.getOnline_url());
            game.setDescription(bannerItem.getDescription());
            game.setPlayer_num(bannerItem.getPlayer_num());
            game.setIcon_url(bannerItem.getIcon_url());
            game.setZh_name(bannerItem.getZh_name());
            game.setZh_index(bannerItem.getZh_index());
            game.setEn_index(bannerItem.getEn_index());
            game.setAppid(bannerItem.getAppid());
            game.setOrientation(bannerItem.getOrientation());
            game.setPackage_id(bannerItem.getPackage_id());

            startGame(context, game);
        }
    }

    /**
     * Only warns the user; startGame carries on and still tries to launch while offline.
     */
    private static void checkNetwork(Context context) {
        if (!NetworkHelper.isConnected(context)) {
            Toast.makeText(context, R.string.mge_error_network_game_may_not_play, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startGame(Context context, GameItem game) {
        checkNetwork(context);

        // The game is recorded before its type is checked, so invalid, unsupported and
        // login-blocked games are also added to the played list.
        GameSettingsManager.getInstance().addToPlayed(context, game);

        // A game without a resource type (banner items may lack one) is an invalid game.
        switch (TextUtils.isEmpty(game.getResource_type()) ? 0 : Integer.valueOf(game.getResource_type())) {
            case 1:
                startCocos2DGame(context, game);
                break;

            case 2:
                // Type 2 only shows a "not supported yet" toast, but the play event below is still
                // posted.
                startLudeiGame(context,game);
                break;

            case 3:
            case 6:
                // Types 3 and 6 need an account only when not abroad; returning here skips the
                // play event.
                if (!GameSettingsManager.isAbroad() && !MgeAccountManager.isLogin()) {
                    Toast.makeText(context, R.string.mge_error_no_account, Toast.LENGTH_SHORT).show();
                    return;
                }
                startWebViewGame(context, game);
                break;

            case 4:
                // Egret games need a logged-in account in every region.
                if (!MgeAccountManager.isLogin()) {
                    Toast.makeText(context, R.string.mge_error_no_account, Toast.LENGTH_SHORT).show();
                    return;
                }
                startEgretGame(context, game);
                break;

            // Type 5 is rejected like any unknown type, and the play event is still posted
            // afterwards.
            case 5:
                Toast.makeText(context, R.string.mge_error_invalid_game, Toast.LENGTH_SHORT).show();
                break;

            case 7:
                startLayaGame(context, game);;
                break;

            case 8:
                startAPKGame(context, game);
                break;
                
            case 9:
            	if (!MgeAccountManager.isLogin()) {
                    Toast.makeText(context, R.string.mge_error_no_account, Toast.LENGTH_SHORT).show();
                    return;
                }
            	startCocosPlayGame(context, game);
            	break;
            default:
                Toast.makeText(context, R.string.mge_error_invalid_game, Toast.LENGTH_SHORT).show();
                break;
        }

        // Reached after every break, including invalid or unsupported types; only the login checks
        // return before it.
        postGamePlayUEIP(context, game);
    }
    
    /** The game center's one request queue, on the application context. */
    public static RequestQueue getRequestQueue(Context context) {
    	// Built on the application context so that the long-lived static queue does not keep the
    	// calling Activity alive.
    	if (sRequestQueue == null) {
    		sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    	}
    	return sRequestQueue;
    }

    private static void postGamePlayUEIP(Context context, GameItem game) {
		// Reports a "play" event keyed by the game's package id; the other arguments are fixed
		// strings.
		UEIPInfo info = new UEIPInfo(context, "", "play", "name", game.getPackage_id(), "", "oc");
		UEIP.postUEIP(info, getRequestQueue(context));
	}

    private static void startCocos2DGame(Context context, GameItem game) {
        Intent intent = new Intent(context, MgeCocos2dActivity.class);
        intent.putExtra("orientation", game.getOrientation());
        // The Cocos2d activity receives the package id under the name game_name.
        intent.putExtra("game_name", game.getPackage_id());
        context.startActivity(intent);
    }

    private static void startLudeiGame(Context context, GameItem game) {
        Toast.makeText(context, "not supported yet", Toast.LENGTH_LONG).show();
    }

    private static void startWebViewGame(Context context, GameItem game) {
        Intent intent = new Intent(context, MgeWebViewGameActivity.class);
        Bundle bundle = new Bundle();
        // The WebView activity gets the whole GameItem as a Parcelable rather than separate
        // fields.
        bundle.putParcelable("game_item", game);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private static void startEgretGame(Context context, GameItem game) {
        String spid = "11018";
        String gameUrl = "";

        String gameId = game.getAppid();
        String orientation = game.getOrientation();
        String urlEncodeStr = game.getOnline_url();

        if (!TextUtils.isEmpty(urlEncodeStr)) {
            try {
                gameUrl = URLDecoder.decode(urlEncodeStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A missing orientation means portrait; only "landscape", in any letter case, sets the
            // landscape flag below.
            if (TextUtils.isEmpty(orientation)) {
                orientation = "portrait";
            }

            HashMap<String, String> options = new HashMap<String, String>();
            options.put("egret.runtime.libraryLoaderType", "2");
            options.put("egret.runtime.egretRoot", new File(context.getFilesDir(), EgretGamePrefix).getAbsolutePath());
            options.put("egret.runtime.gameId", gameId);
            // The same decoded URL serves as both the loader and the update address.
            options.put("egret.runtime.loaderUrl", gameUrl);
            options.put("egret.runtime.updateUrl", gameUrl);
            options.put("egret.runtime.spid", spid);

            Intent intent = new Intent(context, EgretGameActivity.class);
            intent.putExtra("Option", options);
            // For appid "123" the service id is "egret123".
            intent.putExtra("service_id", EgretGamePrefix + gameId);
            if (orientation.equalsIgnoreCase("landscape")) {
                intent.putExtra("org.egret.egretruntimelauncher.LANDSCAPE", true);
            }
            context.startActivity(intent);
        } else {
            // With no URL nothing is launched, yet startGame still posts the play event.
            Toast.makeText(context, "empty url", Toast.LENGTH_LONG).show();
        }
    }

    private static void startLayaGame(Context context, GameItem game) {
        String gameUrl = "";
        String urlEncodeStr = game.getOnline_url();
        String orientation = game.getOrientation();

        if (!TextUtils.isEmpty(urlEncodeStr)) {
            try {
                gameUrl = URLDecoder.decode(urlEncodeStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "empty url", Toast.LENGTH_LONG).show();
            // Returning here skips the Laya launch only; the caller still posts the play event.
            return;
        }

        if (TextUtils.isEmpty(orientation)) {
            orientation = "portrait";
        }

        Intent intent = new Intent(context, LayaGameActivity.class);
        // Laya receives the orientation as a string, unlike Egret's boolean landscape flag.
        intent.putExtra("Orientation", orientation);
        intent.putExtra("StartPlugin", LayaGamePrefix);
        intent.putExtra("Option", "url,"+gameUrl+";");
        intent.putExtra("IsFullScreen", true);
        context.startActivity(intent);
    }

    private static void startAPKGame(Context context, GameItem game) {
        Toast.makeText(context, "not supported yet", Toast.LENGTH_LONG).show();
    }
    
    private static void startCocosPlayGame(Context context, GameItem game) {
    	// Assumes an account is present; startGame only routes type 9 here after isLogin succeeds.
    	MgeAccount account = MgeAccountManager.getCurrentAccount();
    	String cp_gid = game.getPackage_id();
        String orientation = game.getOrientation();
    	
        Intent intent = new Intent(context, CocosPlayGameActivity.class);
        intent.putExtra("account_uid", account.getUid());
        // The package id serves as the Cocos Play game key.
        intent.putExtra("game_key", cp_gid);
        intent.putExtra("game_name", game.getZh_name());
        intent.putExtra("orientation", orientation);
        context.startActivity(intent);
    }
}
