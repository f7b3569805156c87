package com.ms.com;

/** Stand-in for the Microsoft VM's marker com.ms.com.NoAutoScripting (class not exposed to scripts). */
public interface NoAutoScripting {
}
