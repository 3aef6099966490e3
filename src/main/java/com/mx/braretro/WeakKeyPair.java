/*
 * Key that pairs a tag with a weakly held ActionReceiver. Two pairs are equal when their tags are
 * equal and both references currently return the same object.
 */
package com.mx.braretro;

import java.lang.ref.WeakReference;

final class WeakKeyPair {
    WeakReference<ActionReceiver> ownerRef = null;
    String tag = null;

    public WeakKeyPair(ActionReceiver owner, String tag) {
        this.ownerRef = new WeakReference<ActionReceiver>(owner);
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;

        if (object != null && object instanceof WeakKeyPair) {
            WeakKeyPair another = (WeakKeyPair) object;
            // Receivers are compared by identity. Two pairs whose receivers have both been
            // collected return null twice, so they match if their tags do.
            if (this.tag.equals(another.tag) && this.ownerRef.get() == another.ownerRef.get()) {
                result = true;
            }
        }

        return result;
    }
}
