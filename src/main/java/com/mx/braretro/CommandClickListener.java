/*
 * Forwards a click to the command handler with a fixed command id, falling back to
 * defaultCommandId when commandId is 0. The view passed on is the one given at construction, not
 * the view that was clicked.
 */
package com.mx.braretro;

import android.view.View;

final class CommandClickListener implements View.OnClickListener {
	final int commandId;
	final CommandHandler commandHandler;
	final View view;
	final int defaultCommandId;

	CommandClickListener(int commandId, CommandHandler commandHandler,
			View view, int defaultCommandId) {
		this.commandId = commandId;
		this.commandHandler = commandHandler;
		this.view = view;
		this.defaultCommandId = defaultCommandId;
	}

	@Override
	public final void onClick(View clickedView) {
		if (this.commandId != 0) {
			this.commandHandler.handleCommand(this.commandId, this.view);
		} else {
			this.commandHandler.handleCommand(this.defaultCommandId, this.view);
		}
	}
}
