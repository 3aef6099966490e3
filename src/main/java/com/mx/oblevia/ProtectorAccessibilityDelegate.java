/*
 * Accessibility delegate installed by LoginProtector.disableAccessibility that keeps a view from
 * exposing itself to accessibility services. It offers no node provider, leaves node info and
 * events unfilled and sends none of the view's own events. Its dispatch, child-request and action
 * callbacks return true without acting.
 */
package com.mx.oblevia;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

final class ProtectorAccessibilityDelegate extends AccessibilityDelegateCompat {

	final LoginProtector protector;
	
	ProtectorAccessibilityDelegate(LoginProtector loginProtector) {
		this.protector = loginProtector;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(final View host, AccessibilityEvent event) {
		// Returning true ends population here, so the default filling of the event with the view's
		// content is skipped.
		return true;
	}

	@Override
	public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
		// No virtual view hierarchy is exposed.
		return null;
	}

	@Override
	public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {

	}

	@Override
	public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {

	}

	@Override
	public void sendAccessibilityEvent(View host, int eventType) {

	}

	@Override
	public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {

	}

	@Override
	public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
		return true;
	}

	@Override
	public boolean performAccessibilityAction(View host, int action, Bundle args) {
		// Reports every action as performed, though none runs, so actions requested by
		// accessibility services have no effect.
		return true;
	}
}
