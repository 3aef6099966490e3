/*
 * Forwards every message delivered to this handler, whatever its what value, to the animation's
 * handleTick method.
 */
package com.mx.syremex.weather;

import android.os.Handler;
import android.os.Message;

final class AnimHandler extends Handler {
	final MxWeatherAnim anim;
	AnimHandler(MxWeatherAnim anim){
		this.anim = anim;
	}
	 @Override
	 public final void handleMessage(Message message)
	  {
	    this.anim.handleTick(message);
	  }
}
