/*
 * Works like the other toolbar listeners, except that the command id is fixed at 32926 in the
 * constructor; that id is handled with a null view and reported to StatisticsManager with the
 * value 3.
 */
package com.mx.braretro;

import android.view.View;

import com.mx.syremex.statistics.StatisticsManager;

final class ToolBarStatClickListener implements View.OnClickListener {
	final MxToolBar bar;
	final CommandHandler commands;
	final int commandId;
	
	ToolBarStatClickListener(MxToolBar bar, CommandHandler commands) { 
		this.bar = bar;
		this.commands = commands;
		this.commandId = 32926;
	}
	
	@Override
	public final void onClick(View v) {
		commands.handleCommand(commandId, null);
        StatisticsManager.getInstance().collectUiByCommand(3, commandId);
	}
}
