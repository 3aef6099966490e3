/*
 * Clear button handler that hides the button and empties the input, which also runs the text
 * watcher's empty-text path. It then redisplays the history.
 */
package com.mx.syremex.weather;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	final WeatherSearchDialog owner;

	ClearClickListener(WeatherSearchDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.clearButton.setVisibility(View.GONE);
		this.owner.searchInput.setText("");
		this.owner.showHistory(this.owner.getHistory());
	}
}
