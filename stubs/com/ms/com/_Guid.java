package com.ms.com;

/** Stand-in for the Microsoft VM's com.ms.com._Guid: a COM class or interface identifier. */
public final class _Guid {
    public _Guid(int a, short b, short c, byte d, byte e, byte f, byte g, byte h, byte i, byte j, byte k) {
    }
}
