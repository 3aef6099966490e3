/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.mx.syremex.baseui;

public abstract interface Tagged
{
}
