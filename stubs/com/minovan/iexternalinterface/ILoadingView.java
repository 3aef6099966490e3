package com.minovan.iexternalinterface;

/** Stand-in for the Laya engine's loading-view interface (outside this program); nothing calls a member. */
public interface ILoadingView {
}
