package com.ms.security;

/** Stand-in for the Microsoft VM's com.ms.security.PermissionID: names of permissions of its policy engine. */
public class PermissionID {
    public static final PermissionID SYSTEM = new PermissionID();
}
