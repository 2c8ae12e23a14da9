/*
 * Holds a native pointer and forwards Call(arg) to native code with it; a zero pointer makes Call
 * do nothing.
 */
package com.elvimex;

public class ObjectCallback
{
    private long m_Ptr = 0;

    ObjectCallback(long ptr)
    {
        m_Ptr = ptr;
    }

    public void Call(Object arg)
    {
        if(m_Ptr != 0)
            NativeCallWithObject(m_Ptr, arg);
    }

    private native void NativeCallWithObject(long ptr, Object arg);
}
