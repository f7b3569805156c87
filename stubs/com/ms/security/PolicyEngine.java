package com.ms.security;

/**
 * Stand-in for the Microsoft VM's com.ms.security.PolicyEngine. That VM asked for a permission before trusted code
 * used it; this JVM's permissions come from the security policy alone, so asserting one does nothing.
 */
public class PolicyEngine {
    public static void assertPermission(PermissionID permission) {
    }
}
