/*
 * Maps each wrapper object to a Java peer, created in turn by Connect, getOPCGroups, Add and
 * AddItem, so a call on a wrapper before its Connect throws IllegalStateException.
 */
package comserver;

import com.ms.com.SafeArray;
import com.ms.com.Variant;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import sytalix.IOPCGroup;
import sytalix.OPCDataSource;
import sytalix.OPCGroup;
import sytalix.OPCGroups;
import sytalix.OPCItem;
import sytalix.OPCItems;
import sytalix.OPCServer;
import telnelio.OPCTagFileUtils;

/**
 * Stand-in for the COM servers behind the Microsoft VM's COM bridge (stubs/native/combridge.c binds each native of
 * the wrappers to the method of the same name here): the OPC DA Automation server, a device, as a plain simulation;
 * the norderex helper server's group read; and the telnelio helper DLL's tag-file key check.
 * The simulated OPC server accepts a node on this machine only. An item's value is the last one written to its item ID
 * by any client, else a function of time; quality is good and the time stamp is the time of the device read (VT_DATE, UTC).
 */
public class ComServers {
    private static final short QUALITY_GOOD = 192;

    /** The simulated object behind each wrapper object. */
    private static final Map<Object, Object> peers = Collections.synchronizedMap(new WeakHashMap<>());

    /** The values written to the device, by item ID. */
    private static final Map<String, Object> written = new ConcurrentHashMap<>();

    static class Server {
        OPCGroups groups;
        final Map<String, OPCGroup> groupsByName = new HashMap<>();
    }

    static class Group {
        final List<Item> items = new ArrayList<>();
    }

    static class Item {
        final String itemID;
        Object value;
        double timeStamp;

        Item(String itemID) {
            this.itemID = itemID;
            readDevice();
        }

        synchronized void readDevice() {
            double seconds = System.currentTimeMillis() / 1000.0;
            // An unwritten value swings between 0 and 100 once a minute, offset by the hash of the
            // ID, instead of coming from a device.
            value = written.getOrDefault(itemID, 50 + 50 * Math.sin(2 * Math.PI * seconds / 60 + itemID.hashCode()));
            // 25569 days lie from 1899-12-30 to 1970-01-01, so 43200 seconds after the epoch gives
            // 25569.5.
            timeStamp = seconds / 86400 + 25569; // days since 1899-12-30
        }

        synchronized Variant timeStampVariant() {
            Variant date = new Variant();
            date.putDate(timeStamp);
            return date;
        }
    }

    private static Object peer(Object wrapper) {
        Object peer = peers.get(wrapper);
        if (peer == null) {
            throw new IllegalStateException("The OPC server is not connected.");
        }
        return peer;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    // sytalix.OPCServer

    public static Object Connect(OPCServer server, String progID, Variant node) throws Exception {
        String host = node.getString();
        if (!(host.isEmpty() || host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")
                || host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName()))) {
            throw new IllegalStateException("The OPC server '" + progID + "' on '" + host + "' is unavailable.");
        }
        peers.put(server, new Server());
        return null;
    }

    public static Object getOPCGroups(OPCServer server) {
        Server peer = (Server) peer(server);
        if (peer.groups == null) {
            peer.groups = new OPCGroups();
            peers.put(peer.groups, peer);
        }
        return peer.groups;
    }

    public static Object Disconnect(OPCServer server) {
        Server peer = (Server) peers.remove(server);
        if (peer != null && peer.groups != null) {
            peers.remove(peer.groups);
            peer.groupsByName.values().forEach(peers::remove);
        }
        return null;
    }

    // sytalix.OPCGroups

    public static Object Add(OPCGroups groups, Variant name) {
        Server server = (Server) peer(groups);
        synchronized (server) {
            if (server.groupsByName.containsKey(name.getString())) {
                throw new IllegalArgumentException("The group name '" + name + "' is already in use.");
            }
            OPCGroup group = new OPCGroup();
            peers.put(group, new Group());
            server.groupsByName.put(name.getString(), group);
            return group;
        }
    }

    public static Object Remove(OPCGroups groups, Variant name) {
        Server server = (Server) peer(groups);
        synchronized (server) {
            peers.remove(server.groupsByName.remove(name.getString()));
        }
        return null;
    }

    // sytalix.OPCGroup

    public static Object getOPCItems(OPCGroup opcGroup) {
        Group group = (Group) peer(opcGroup);
        return proxy(OPCItems.class, (itemsProxy, itemsMethod, itemsArgs) -> {
            // Only AddItem is simulated; other OPCItems members, such as Count or Remove, throw
            // here.
            if (!itemsMethod.getName().equals("AddItem")) {
                throw new UnsupportedOperationException(itemsMethod.getName());
            }
            Item item = new Item((String) itemsArgs[0]);
            int serverHandle;
            synchronized (group) {
                group.items.add(item);
                // Handles are 1-based positions in the group, so the first item gets 1, and
                // SyncRead turns a handle back into an index; a real server picks its own handles.
                serverHandle = group.items.size();
            }
            return proxy(OPCItem.class, (itemProxy, method, args) -> switch (method.getName()) {
                case "getServerHandle" -> serverHandle;
                case "Read" -> {
                    if ((Short) args[0] == OPCDataSource.OPCDevice) {
                        item.readDevice();
                    }
                    synchronized (item) {
                        ((Variant) args[1]).putObject(item.value);
                        ((Variant) args[3]).putDate(item.timeStamp);
                    }
                    ((Variant) args[2]).putObject(QUALITY_GOOD);
                    yield null;
                }
                case "Write" -> {
                    written.put(item.itemID, ((Variant) args[0]).toObject());
                    yield null;
                }
                default -> throw new UnsupportedOperationException(method.getName());
            });
        });
    }

    public static Object SyncRead(OPCGroup opcGroup, short source, int count, SafeArray serverHandles, SafeArray values,
                                  SafeArray errors, Variant qualities, Variant timeStamps) {
        Group group = (Group) peer(opcGroup);
        SafeArray itemQualities = new SafeArray(Variant.VariantVariant, 1, count);
        SafeArray itemTimeStamps = new SafeArray(Variant.VariantVariant, 1, count);
        for (int i = 1; i <= count; i++) {
            Item item;
            synchronized (group) {
                // An unknown handle throws IndexOutOfBoundsException here, instead of setting an
                // error code in errors as a real SyncRead would.
                item = group.items.get(serverHandles.getInt(i) - 1);
            }
            if (source == OPCDataSource.OPCDevice) {
                item.readDevice();
            }
            synchronized (item) {
                values.setVariant(i, new Variant(item.value));
            }
            errors.setInt(i, 0);
            itemQualities.setVariant(i, new Variant(QUALITY_GOOD));
            itemTimeStamps.setVariant(i, item.timeStampVariant());
        }
        qualities.putSafeArray(itemQualities);
        timeStamps.putSafeArray(itemTimeStamps);
        return null;
    }

    // norderex.OPCServer: reads each group's items from the device into the cache

    public static Object GroupReadDevice(norderex.OPCServer server, IOPCGroup[] groups) {
        for (IOPCGroup opcGroup : groups) {
            Group group = (Group) peer(opcGroup);
            synchronized (group) {
                group.items.forEach(Item::readDevice);
            }
        }
        return null;
    }

    // telnelio.OPCTagFileUtils: the key check is an expiry check; this stand-in knows no valid key

    public static Object CheckTagFileID(OPCTagFileUtils utils, String tagFileId) {
        return "";
    }
}
