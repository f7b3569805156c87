package com.dorvelor.scada.applet;

import java.applet.Applet;

/**
 * Test Applet to determine if the initialisation process
 * occurs.
 */
public class RMITestApplet extends Applet {
    public void stop() {
    }

    public void destroy() {
    }

    public String GetJavaVersion() {
        return System.getProperty("java.version");
    }

    public void start() {
    }

    public void init() {
    }


// test if class is in the browser's classpath
    public boolean checkRMIClasses() {
        boolean b = false;

        // Linkage and initialiser errors are caught as well as ClassNotFoundException, so any
        // failure to load java.rmi.Remote returns false instead of propagating.
        try {
            Class.forName("java.rmi.Remote");
            b = true;
        } catch (ClassNotFoundException e) {

        } catch (ExceptionInInitializerError f) {

        } catch (LinkageError l) {

        }

        return b;
    }
}
