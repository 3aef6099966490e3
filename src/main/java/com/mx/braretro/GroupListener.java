/*
 * ViewManager notifies this when a ClientView is put on screen (onViewAdded) or taken off it
 * (onViewRemoved).
 */
package com.mx.braretro;

public interface GroupListener extends ViewProvider
{
    /**
     * 通知view加入actiivty时组件相应变化,如与容器的关联等.
     * 
     * @param clientView
     */
    public void onViewAdded(ClientView clientView);

    /**
     * 通知view已从actiivty删除时组件相应变化,如与容器的关联等.
     * 
     * @param clientView
     */
    public void onViewRemoved(ClientView clientView);
}
