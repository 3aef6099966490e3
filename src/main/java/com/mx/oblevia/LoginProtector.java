/*
 * Rate-limits login attempts with counters held in one shared instance. Each isBlocked call either
 * records an attempt or, during an exclusion, reports the block. Example: calls one to nine within
 * a minute raise the count to 9. The tenth call in that minute starts a five-minute exclusion and
 * still returns false; calls after it return true until five minutes pass. load reads the counters
 * from preferences, and scheduleSave writes them back in the background through ProtectorSaver.
 * disableAccessibility hides a view from accessibility services.
 */
package com.mx.oblevia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.mx.common.PreferenceUtils;
import com.mx.braretro.BackgroundExecutor;

public final class LoginProtector {

	/**
	 * Package-private so ProtectorSaver can read them; all three are zero in the reset state, and
	 * excludeTime above zero marks an active exclusion.
	 */
	int loginCount;
	long firstLoginTime;
	long excludeTime;

	private static LoginProtector instance;

	/**
	 * Starts false and turns true at the first recorded attempt; until then scheduleSave writes
	 * nothing, so values just loaded are not written back unchanged.
	 */
	private boolean enabled;

	private Runnable saveTask;
	
	private LoginProtector() {
	}
	
	public static LoginProtector getInstance() {
		if(instance == null)
			instance = new LoginProtector();
		
		return instance;
	}
	
	public void load(Context context) {
		// Missing keys default to 0, which is the reset state.
		loginCount = PreferenceUtils.getPreferences(context).getInt("login_protector_count", 0);
		firstLoginTime = PreferenceUtils.getPreferences(context).getLong("login_protector_first_time", 0);
		excludeTime = PreferenceUtils.getPreferences(context).getLong("login_protector_exclude_time", 0);
	}
	
	public boolean isBlocked() {
		final long curTime = System.currentTimeMillis();
		boolean blocked = false;
		if(excludeTime > 0) {
			long interval = curTime - excludeTime;
			// Once five minutes have passed the exclusion ends, and this call counts as the first
			// attempt of a new window.
			if(interval >= 5 * 60 * 1000) {
				reset();
				recordAttempt(false);
			}
			else {
				blocked = true;
			}
		}
		else {
			long interval = curTime - firstLoginTime;
			// Below nine attempts, an attempt a minute or more after the first starts a new window
			// at count 1; otherwise the count grows by one.
			if(loginCount < 9) {
				if(interval >= 1 * 60 * 1000) {
					reset();
					recordAttempt(false);
				}
				else {
					recordAttempt(false);
				}
			}
			else {
				if(interval >= 1 * 60 * 1000) {
					reset();
					recordAttempt(false);
				}
				else {
					// Too many attempts: start the exclusion, which applies from the next check on
					reset();
					recordAttempt(true);
				}
			}
		}

		if(loginCount > 0)
			String.valueOf("当前：[登录计数：" + loginCount + "]");
		if(firstLoginTime > 0)
			String.valueOf("当前：[首次登录时间：" + (curTime - firstLoginTime) / 1000 + "秒前]");
		if(excludeTime > 0)
			String.valueOf("当前：[当前已被限制时间：" + (curTime - excludeTime) / 1000 + "秒]");
		
		return blocked;
	}
	
	public void scheduleSave(Context context) {
		if(enabled) {
			// Created once and keeps the first Context given; later calls reuse it with that
			// Context.
			if(saveTask == null) {
				saveTask = new ProtectorSaver(this, context);
			}
			BackgroundExecutor.getInstance().remove(saveTask);
			BackgroundExecutor.getInstance().post(saveTask);
		}
	}
	
	@TargetApi(16)
	public void disableAccessibility(View view) {
		if(view == null)
			return;

		// setImportantForAccessibility exists only from API 16; older versions rely on the
		// delegate set below alone.
		if(Build.VERSION.SDK_INT >= 16) {
			view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		}
		
		AccessibilityDelegateCompat delegate = new ProtectorAccessibilityDelegate(this);
		ViewCompat.setAccessibilityDelegate(view, delegate);
	}
	
	/**
	 * true clears the counters and stamps excludeTime; false counts an attempt, sets
	 * firstLoginTime only when it is unset and clears any exclusion. Either way, saving becomes
	 * enabled.
	 */
	private void recordAttempt(boolean exclude) {
		if(exclude) {
			loginCount = 0;
			firstLoginTime = 0;
			excludeTime = System.currentTimeMillis();
		}
		else {
			loginCount += 1;
			if(firstLoginTime == 0) {
				firstLoginTime = System.currentTimeMillis();
			}
			if(excludeTime != 0) {
				excludeTime = 0;
			}
		}
		
		if(!enabled)
			enabled = true;
	}
	
	private void reset() {
		// Every caller follows this with recordAttempt, so an isBlocked call never ends in the
		// all-zero state.
		loginCount = 0;
		firstLoginTime = 0;
		excludeTime = 0;
		enabled = true;
	}
}
