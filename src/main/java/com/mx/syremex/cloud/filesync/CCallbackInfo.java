/*
 * Mutable holder for one callback result (completion flag, code, payload with length, message);
 * reset and the constructor restore empty defaults.
 */
package com.mx.syremex.cloud.filesync;

class CCallbackInfo
{

    boolean completed;
    int code;
    int length;
    byte data[];
    String message;

    public CCallbackInfo()
    {
        reset();
    }

    final void reset()
    {
        completed = false;
        code = 0;
        length = 0;
        data = null;
        message = "";
    }
}
