package com.minovan.iexternalinterface;

/** Stand-in for the Laya engine's plug-in listener interface (outside this program); nothing calls a member. */
public interface IPluginListener {
}
