/*
 * Static WX SDK wrapper for sending text, images and web pages. getInstance creates the singleton
 * and the shared static api through WXAPIFactory, then calls api.a with the app id. The share
 * methods all read api, so getInstance must run before any of them. Image and page shares attach a
 * 100x100 PNG thumbnail from toThumbData, and each share wraps its WXMediaMessage in a d that is
 * passed to api.a.
 */
package com.mx.syremex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class WeChatShare {
	private static WeChatShare	instance	= null;
	private static com.tencent.mm.sdk.openapi.b	api = null;
	/**
	 * 获取微信分享对象
	 */
	public static WeChatShare getInstance(Context context) {
		if (instance == null) {
			instance = new WeChatShare();
		}
		// api is built only on the first call, with that call's context; contexts passed later are
		// ignored.
		if(api == null){
			api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			api.a("YOUR_WECHAT_APP_ID");
		}
		return instance;
	}
	/**
	 * 创建微信分享实体;
	 * 提供私有构造器，作单例模式处理
	 */
	private WeChatShare() {

	}
	/**
	 * 分享本地图片至微信；
	 * @param imgPath: 图片文件路径
	 */
	public static void shareImageFile(String imgPath) {
		WXImageObject imageObject = new WXImageObject();
		imageObject.setImagePath(imgPath);
		WXMediaMessage mediaMessage = new WXMediaMessage();
		mediaMessage.mediaObject = imageObject;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		// createScaledBitmap can return the original when it is already 100x100. The original is
		// recycled only when it is a distinct object, because toThumbData recycles scaleBitmap
		// itself.
		if (scaleBitmap != bitmap) {
			bitmap.recycle();
		}
		mediaMessage.thumbData = toThumbData(scaleBitmap);
		d req = new d();
		// a gets the current time in milliseconds as a string, b gets the message and c_3 gets 1,
		// the same in every share here.
		req.a = String.valueOf(System.currentTimeMillis());
		req.b = mediaMessage;
		req.c_3 = 1;
		api.a(req);
	}
	public static void shareImageUrl(String imgUrl) {
		// Any failure, such as a malformed URL, a network error or an undecodable image, is
		// printed, and nothing is passed to api.a.
		try {
			WXImageObject imageObject = new WXImageObject();
			imageObject.imageUrl = imgUrl;
			WXMediaMessage mediaMessage = new WXMediaMessage();
			mediaMessage.mediaObject = imageObject;
			URL fileUrl = new URL(imgUrl);
			// The image is read over the network on the calling thread.
			InputStream is = fileUrl.openStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			if (scaleBitmap != bitmap) {
				bitmap.recycle();
			}
			mediaMessage.thumbData = toThumbData(scaleBitmap);
			d req = new d();
			req.a = String.valueOf(System.currentTimeMillis());
			req.b = mediaMessage;
			req.c_3 = 1;
			api.a(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Compresses the bitmap to PNG, where the quality value 80 has no effect, recycles the input
	 * and returns the bytes. Callers must not use that bitmap afterwards.
	 */
	private static byte[] toThumbData(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 80, output);
		bmp.recycle(); // 释放原图片
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 分享text内容至微信；
	 * @param content: 分享的文本内容
	 */
	public static boolean shareText(String content) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = content;
		WXMediaMessage mediaMessage = new WXMediaMessage(textObject);
		mediaMessage.description = content;
		d req = new d();
		req.a = String.valueOf(System.currentTimeMillis());
		req.b = mediaMessage;
		req.c_3 = 1;
		// Unlike the other share methods, this returns api.a's result for the request.
		return api.a(req);
	}

	/**
	 * 释放微信
	 */
	public static void release(){
		// api.a() is called only when api has been created.
		if(api != null){
			api.a();
		}
	}
	/**
	 * 分享网页链接至微信
	 * @param title: 网页标题
	 * @param url: 网页链接
	 * @param fBitmap：网页缩略图
	 */
	public static void shareWebpage(String title, String url, Bitmap fBitmap) {
		WXWebpageObject mediaObject = new WXWebpageObject();
		mediaObject.webpageUrl = url;
		WXMediaMessage mediaMessage = new WXMediaMessage(mediaObject);
		mediaMessage.title = title;
		mediaMessage.description = title;
		Bitmap scaled = Bitmap.createScaledBitmap(fBitmap, 100, 100, true);
		// If createScaledBitmap returned fBitmap itself, a copy is compressed instead. toThumbData
		// then recycles the copy rather than the caller's bitmap.
		byte[] thumb = toThumbData(scaled == fBitmap ? fBitmap.copy(Bitmap.Config.ARGB_8888, false) : scaled);
		String checkHeader = "b=" + thumb.length;
		mediaMessage.thumbData = thumb;
		d req = new d();
		req.a = String.valueOf(System.currentTimeMillis());
		req.b = mediaMessage;
		req.c_3 = 1;
		api.a(req);
	}

	/**
	 * 分享的聊天内容是否支持朋友圈分享，只针对朋友圈；
	 * @return true：支持；false:不支持；
	 */
	public static boolean isTimelineSupported() {
		// True when api.b() is at least the fixed value 553779201.
		return api.b() >= 553779201;
	}
}
