package com.ms.com;

/** Stand-in for the Microsoft VM's com.ms.com.Variant: a COM automation value and its type code. */
public class Variant {
}
