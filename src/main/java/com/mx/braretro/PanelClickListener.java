/*
 * Click listener that forwards a fixed command id and the clicked view to the panel's command
 * handler.
 */
package com.mx.braretro;

import android.view.View;

final class PanelClickListener implements View.OnClickListener {
	final MxNormalPanel panel;
	final int commandId;
	
	PanelClickListener(MxNormalPanel panel, int commandId) { 
		this.panel = panel;
		this.commandId = commandId; 
	}
	
	@Override
	public final void onClick(View v) {
		panel.commandHandler.handleCommand(commandId, v);
	}
}
