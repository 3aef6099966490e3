package com.mx.braretro;

import android.view.View;

/**
 * 命令处理接口.
 */
public interface CommandHandler
{

    /**
     * 统一的命令处理入口,用于把命令交给接收者处理.<BR>
     * 
     * @param commandId 命令编号
     * @return 处理结果,如果此命令接收者的处理条件不满足,不进行处理,则返回false;其他情况返回true.
     */
    public abstract boolean handleCommand(int commandId, View target);
}
