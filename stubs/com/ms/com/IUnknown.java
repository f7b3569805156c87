package com.ms.com;

/** Stand-in for the Microsoft VM's COM interface marker com.ms.com.IUnknown. */
public interface IUnknown {
}
