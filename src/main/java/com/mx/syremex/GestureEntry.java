/*
 * Plain mutable holder for one gesture's type, name, value and path.
 */
package com.mx.syremex;

/**
 * 手势实体类
 *
 */
public final class GestureEntry {
    public int type;
    public String name;
    public String value;
    public String path;

    public GestureEntry()
    {
        super();
    }
}
