/*
 * Sends its command id to the CommandHandler with a null view, then records the click through
 * StatisticsManager.collectUiByCommand with the value 3; it behaves the same as
 * ToolBarCommandClickListener.
 */
package com.mx.braretro;

import android.view.View;

import com.mx.syremex.statistics.StatisticsManager;

final class ToolBarIndexedCommandListener implements View.OnClickListener {
    final MxToolBar bar;
    final CommandHandler commands;
    final int commandId;

    ToolBarIndexedCommandListener(MxToolBar bar, CommandHandler commands,
            int commandId) {
        this.bar = bar;
        this.commands = commands;
        this.commandId = commandId;
    }

    @Override
    public final void onClick(View v) {
        commands.handleCommand(commandId, null);
        StatisticsManager.getInstance().collectUiByCommand(
                3, commandId);
    }
}
