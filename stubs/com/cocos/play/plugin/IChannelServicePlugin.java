package com.cocos.play.plugin;

/** Stand-in for the Cocos Play channel service plug-in interface (outside this program). */
public interface IChannelServicePlugin {
}
