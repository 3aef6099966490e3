/*
 * When run, calls the button's handleFocused or handleUnfocused, depending on whether the button
 * has focus at that moment.
 */
package com.mx.syremex.widget;

final class FloatButtonRunnable implements Runnable {

	final FloatButton button;
	
	FloatButtonRunnable(FloatButton button){
		
		this.button = button;
	}
	
	@Override
	public final void run() {

		String log = "currnet state:" + button.state;
		
		if(button.isFocused()){
			
			log = "currnet state1:" + button.state;
			button.handleFocused();
		}else{
			
			log = "currnet state2:" + button.state;
			button.handleUnfocused();
		}
	}
}
