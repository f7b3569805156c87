package com.ms.service;

import java.util.Arrays;

/**
 * Stand-in for the Microsoft VM's com.ms.service.Service (a Windows NT service) and, in main, for the NT service
 * control manager: {@code Service <service class> [arguments]} creates the service with the arguments; stopping the
 * process (Ctrl-C) sends it the stop request.
 */
public class Service {
    public Service() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::handleStop));
    }

    public static void main(String[] args) throws Exception {
        Class.forName(args[0]).getConstructor(String[].class).newInstance((Object) Arrays.copyOfRange(args, 1, args.length));
    }

    /** Start pending: the service asks for waitHint more milliseconds. */
    public void CheckPoint(int waitHint) {
        System.out.println("Service start pending (" + waitHint + " ms)");
    }

    public void setRunning(int controlsAccepted) {
        System.out.println("Service running");
    }

    public void setStopping(int waitHint) {
        System.out.println("Service stopping (" + waitHint + " ms)");
    }

    protected boolean handleStop() {
        return false;
    }
}
