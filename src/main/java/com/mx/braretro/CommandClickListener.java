package com.mx.braretro;

import android.view.View;

/**
 * commandId 0 means "none" and falls back to defaultCommandId. The view stored at construction is
 * passed, not the clicked one.
 */
final class CommandClickListener implements View.OnClickListener {
	final int commandId;
	final CommandHandler commandHandler;
	final View view;
	final int defaultCommandId;

	CommandClickListener(int paramInt1, CommandHandler paramCommandHandler,
			View paramView, int paramInt2) {
		this.commandId = paramInt1;
		this.commandHandler = paramCommandHandler;
		this.view = paramView;
		this.defaultCommandId = paramInt2;
	}

	@Override
	public final void onClick(View paramView) {
		if (this.commandId != 0) {
			this.commandHandler.handleCommand(this.commandId, this.view);
		} else {
			this.commandHandler.handleCommand(this.defaultCommandId, this.view);
		}
	}
}
