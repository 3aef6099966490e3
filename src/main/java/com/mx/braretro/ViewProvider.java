/*
 * Anything that can supply a View on request.
 */
package com.mx.braretro;

import android.view.View;

public interface ViewProvider {
	public View getView();
}
