package com.ms.wfc.core;

/** Stand-in for the Microsoft VM's com.ms.wfc.core.Enum: base class of classes of enumeration constants. */
public abstract class Enum {
}
