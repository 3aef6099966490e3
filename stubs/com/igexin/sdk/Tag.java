// Stand-in for the Getui push SDK's tag, which cannot be had.
package com.igexin.sdk;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
