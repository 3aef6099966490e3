package com.mx.braretro;

import android.view.MotionEvent;

/**
 * Lets a component claim a touch event so that later handlers do not receive it.
 */
public interface TouchInterceptor
{

    /**
     * 拦截事件消费.
     * 
     * @return true 拦截, 不接下给后续
     */
    public boolean onInterceptTouch(MotionEvent event);
}
