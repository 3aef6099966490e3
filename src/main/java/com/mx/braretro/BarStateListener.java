/*
 * Callback pair reporting that a bar has finished expanding or collapsing.
 */
package com.mx.braretro;

public interface BarStateListener
{
    public void onExpanded();

    public void onCollapsed();
}
