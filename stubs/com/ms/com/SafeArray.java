package com.ms.com;

/** Stand-in for the Microsoft VM's com.ms.com.SafeArray: a COM automation array. */
public class SafeArray {
}
