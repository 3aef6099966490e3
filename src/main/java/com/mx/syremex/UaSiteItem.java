/*
 * Holds one special user-agent rule read from the site list. It has a host, the kind of agent to
 * send, and a scope that decides whether the host is matched as a substring or exactly. toString
 * prints the three values.
 */
package com.mx.syremex;

final class UaSiteItem {

    UaSiteItem(UserAgentManager useragentmanager, String host, String uaType, String uaScope) {
        owner = useragentmanager;
        this.host = host;
        this.uaType = uaType;
        this.uaScope = uaScope;
    }

    public final String toString() {
        return (new StringBuilder("UaSiteItem [mHost=")).append(host).append(
                ", mUaType=").append(uaType).append(", mUaScope=")
                .append(uaScope).append("]").toString();
    }

    final UserAgentManager owner;
    String host;
    String uaType;
    String uaScope;
}
