package com.cocos.play.plugin;

/** Stand-in for the Cocos Play game engine plug-in interface (outside this program). */
public interface ICocosGameEnginePlugin {
}
