package com.dorvelor.scada.tagserver;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * A tag server on 127.0.0.1 that accepts any tag file, with one group of fixed tag info and values, for the applets'
 * tests behind the tag-file key check (which the real server applies to every connect).
 */
public class AcceptingTagServer extends UnicastRemoteObject implements TagServer {
    /** How long each read takes. */
    public static volatile long readDelay_ms = 0;

    private final String[][] tagInfo;
    private final String[] values;

    private AcceptingTagServer(String[][] tagInfo, String[] values) throws RemoteException {
        this.tagInfo = tagInfo;
        this.values = values;
    }

    /** Binds a server as "TagServer" in a new registry on the port. */
    public static Registry start(int port, String[][] tagInfo, String... values) throws RemoteException {
        // Set before the server object is created and exported, so its stubs name 127.0.0.1. The
        // property holds for the whole JVM.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // This fails if something already holds the port.
        Registry registry = LocateRegistry.createRegistry(port);
        // Rebind replaces any earlier binding of the name.
        registry.rebind("TagServer", new AcceptingTagServer(tagInfo, values));
        return registry;
    }

    public String connect(int initOption, String opcServerName, String serverName, int noOfTags, String tagInfo) {
        // Every connect gets the same group, whatever tag file it brings.
        return "group";
    }

    public String getInitialisationError(String group) {
        return "";
    }

    public TagBean doTagRead(String group) throws RemoteException {
        try {
            // The sleep uses readDelay_ms as it stands at the moment of the read. An interruption
            // is turned into a RemoteException.
            Thread.sleep(readDelay_ms);
        } catch (InterruptedException e) {
            throw new RemoteException("interrupted", e);
        }
        TagBean tagBean = new TagBean();
        tagBean.setTagValues(values);
        // The fixed time lets tests compare the event text exactly.
        tagBean.setTimeOfRead("2026-12-01 10:00:00");
        return tagBean;
    }

    public String[][] getTagInfo(String group) {
        return tagInfo;
    }

    public void disconnect(String group) {
    }

    public boolean saveTagFile(String tagFile) {
        return false;
    }

    public void restartService(String message) {
    }

    public int saveCFG_Info(String pageID, String user, String title, String[] opcs, String cfg, boolean portfolio) {
        return -1;
    }

    public String[] getCFG_InfoArray(int[] plotIDs) {
        return null;
    }

    public boolean updateCFG_Info(int plotID, String user, String title, String cfg) {
        return false;
    }
}
