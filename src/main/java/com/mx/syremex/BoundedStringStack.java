/*
 * Stack of strings capped at ten entries: push evicts the oldest items from the bottom until there
 * is room, and pop returns null instead of throwing when empty. Both paths are synchronized on the
 * stack.
 */
package com.mx.syremex;

import java.util.EmptyStackException;
import java.util.Stack;

final class BoundedStringStack extends Stack {
	final MxBrowserActivity activity ;

	BoundedStringStack(MxBrowserActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public Object pop() {
		return popSafe();
	}

	@Override
	public Object push(Object item) {
		// A non-String item throws ClassCastException.
		return pushBounded((String) item);
	}

	private synchronized String pushBounded(String item) {
		while (this.size() >= 10) {
			this.remove(0);
		}
		return (String) super.push(item);
	}

	private synchronized String popSafe() {
		try {
			return (String) super.pop();
		} catch (EmptyStackException e) {
			return null;
		}
	}


}
