package com.mx.braretro;

/**
 * ClientView变化通知接口. <BR>
 * 
 */
public interface ViewListener<T extends ClientView>
{
    /**
     * ClientView组集合变化的通知. <BR>
     */
    public void onClientViewGroupChange();

    /**
     * 在一ClientView组内,view变化时的通知. <BR>
     * 
     * @param clientview
     */
    public void onClientViewChange(T clientview);
}
