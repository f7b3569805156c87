package com.ms.com;

/** Stand-in for the Microsoft VM's com.ms.com._Guid: a COM class or interface identifier. */
public final class _Guid {
    static {
        // the COM bridge: a JNI library built with the classes from stubs/native/combridge.c
        try {
            System.load(new java.io.File(_Guid.class.getResource("/libcombridge.so").toURI()).getPath());
        } catch (java.net.URISyntaxException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public _Guid(int a, short b, short c, byte d, byte e, byte f, byte g, byte h, byte i, byte j, byte k) {
    }
}
