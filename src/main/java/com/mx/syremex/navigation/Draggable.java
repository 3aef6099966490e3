package com.mx.syremex.navigation;

/** 用于抽象那些可以被拖动的东西 */
public interface Draggable {

}
