/*
 * Like ObjectCallback without an argument: Call invokes native code with the stored pointer unless
 * it is zero.
 */
package com.elvimex;

public class VoidCallback
{
    private long m_Ptr = 0;

    VoidCallback(long ptr)
    {
        m_Ptr = ptr;
    }

    void Call()
    {
        if(m_Ptr != 0)
            NativeCall(m_Ptr);
    }

    private native void NativeCall(long ptr);
}
