/*
 * Passes its command id to the CommandHandler with a null view, then reports the click to
 * StatisticsManager.collectUiByCommand with the value 3 and the same command id.
 */
package com.mx.braretro;

import android.view.View;

import com.mx.syremex.statistics.StatisticsManager;

final class ToolBarCommandClickListener implements View.OnClickListener {
	final MxToolBar bar;
	final CommandHandler commands;
	final int commandId;
	
	ToolBarCommandClickListener(MxToolBar bar, CommandHandler commands, int commandId) { 
		this.bar = bar;
		this.commands = commands;
		this.commandId = commandId;
	}
	
	@Override
	public final void onClick(View v) {
		commands.handleCommand(commandId, null);
        StatisticsManager.getInstance().collectUiByCommand(3, commandId);
	}
}
