/*
 * Base for an item with a priority and title whose subclasses define what execute does.
 */
package com.mx.syremex;

public abstract class AbstractHotItem
{
    public int priority;
    public String title;

    public AbstractHotItem()
    {
        priority = 0;
        title = "";
    }

    public abstract void execute();
}
