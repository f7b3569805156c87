package com.ms.util;

import java.util.Properties;

/** Stand-in for the Microsoft VM's com.ms.util.SystemVersionManager: the version of the running VM. */
public class SystemVersionManager {
    public static Properties getVMVersion() {
        Properties version = new Properties();
        version.setProperty("BuildIncrement", System.getProperty("java.vm.version"));
        return version;
    }
}
