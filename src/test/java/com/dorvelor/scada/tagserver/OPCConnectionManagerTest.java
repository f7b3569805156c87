/*
 * Drives OPCConnectionManager against a simulated OPC server named OPC.Sim, writing item values as
 * a second client and then reading them through the manager. A group is connected asynchronously:
 * getConnectionError returns null while the group is still connecting, an empty string once it is
 * connected, and a message if the connection failed. The helpers poll that state and the time of
 * read, because connecting and polling run apart from the test thread. The tests cover the scaling
 * and time-stamp rules for each tag, the group limit, failed and unknown groups, and a group
 * disconnected while it is still connecting.
 */
package com.dorvelor.scada.tagserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ms.com.Variant;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

import sytalix.OPCItems;
import sytalix.OPCServer;

/** The manager as the tag server joins it, on the OPC server stand-in. */
class OPCConnectionManagerTest {

    /**
     * Builds one tag's configuration: its type index, whether it is numeric, and the scale and
     * offset applied to numeric values.
     */
    static TagCfg tagCfg(int type, boolean numeric, double scale, double offset) {
        TagCfg cfg = new TagCfg();
        cfg.intTagType = type;
        cfg.isNumeric = numeric;
        cfg.dblScale = scale;
        cfg.dblOffset = offset;
        return cfg;
    }

    /**
     * Every tag starts as type 0, not numeric, scale 1 and offset 0, with four info strings per
     * tag; a test replaces entries of getTagCfgList to give a tag other rules.
     */
    static OPCConnectionConfig config(String group, String node, String... tags) {
        TagCfg[] cfgs = new TagCfg[tags.length];
        String[][] info = new String[tags.length][];
        for (int i = 0; i < tags.length; i++) {
            cfgs[i] = tagCfg(0, false, 1, 0);
            info[i] = new String[] {"Signal " + (i + 1), "kW", "P" + i, "100"};
        }
        return new OPCConnectionConfig(group, new OPCServerConfig("OPC.Sim", node), tags, cfgs, info);
    }

    /** Writes the value to the item on the OPC server, as another OPC client. */
    static void write(String itemID, Object value) {
        OPCServer server = new OPCServer();
        server.Connect("OPC.Sim", new Variant(""));
        // The group name includes the item ID, so writes to different items each get their own
        // group on the server.
        OPCItems items = server.getOPCGroups().Add(new Variant("writer " + itemID)).getOPCItems();
        items.AddItem(itemID, 1).Write(new Variant(value));
        server.Disconnect();
    }

    static String waitForConnection(OPCConnectionManager manager, String group) throws Exception {
        // Polls for up to 100 × 50 ms = 5 s and stops at the first non-null answer; a null result
        // means the group never finished connecting.
        for (int i = 0; i < 100 && manager.getConnectionError(group) == null; i++) {
            Thread.sleep(50);
        }
        return manager.getConnectionError(group);
    }

    static TagBean waitForResults(OPCConnectionManager manager, String group) throws Exception {
        // An empty time of read means no poll has completed yet, so this loop waits up to 5 s for
        // the first results.
        for (int i = 0; i < 100 && manager.getResults(group).getTimeOfRead().isEmpty(); i++) {
            Thread.sleep(50);
        }
        return manager.getResults(group);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void readsScaledValuesAndTimeStampsInGroupAndItemReadModes(boolean groupRead) throws Exception {
        // The read mode is part of the item name, so the two parameter runs use separate items and
        // cannot see each other's writes.
        String item = "WTG01.ActivePower." + groupRead;
        write(item, 10.5);
        OPCConnectionConfig config = config("client (1)", "localhost", item, item, item, "WTG01.Status");
        // Tag 0 is numeric with scale 2 and offset 1, so the 10.5 written above reads as 10.5 × 2
        // + 1 = 22.0.
        config.getTagCfgList()[0] = tagCfg(Tag.INDEX_VALUE, true, 2, 1);
        // Tag 2 reads the same item but as a time stamp, so its value is the time of the read
        // rather than 10.5.
        config.getTagCfgList()[2] = tagCfg(Tag.INDEX_TIMESTAMP, false, 1, 0);
        config.getTagCfgList()[3] = tagCfg(Tag.INDEX_VALUE, true, 2, 1);
        write("WTG01.Status", "RUN");

        OPCConnectionManager manager = new OPCConnectionManager(groupRead);
        manager.connect(config);
        assertEquals("", waitForConnection(manager, "client (1)"));
        // Right after connecting, the results already hold one slot per tag (four here) but no
        // time of read, since polling has not started.
        assertEquals(4, manager.getResults("client (1)").getTagValues().length);
        assertEquals("", manager.getResults("client (1)").getTimeOfRead());
        assertArrayEquals(config.getTagInfoList(), manager.getTagInfo("client (1)"));

        // Taken before polling starts, in SCADA time (UTC plus the site's one-hour CET offset), as
        // a lower bound for the time stamps read later.
        String before = LocalDateTime.now(ZoneOffset.UTC).plusHours(1).format(ConfigDatabaseTest.SCADA_TIME);
        manager.startPollingResults(50);
        try {
            TagBean results = waitForResults(manager, "client (1)");
            String[] values = results.getTagValues();
            assertEquals("22.0", values[0]);   // numeric: scaled
            assertEquals("10.5", values[1]);   // not numeric: as read
            assertTrue(values[2].compareTo(before) >= 0, values[2]); // SCADA time of the read
            assertEquals("RUN", values[3]);    // numeric but not a number: as read
            assertTrue(results.getTimeOfRead().compareTo(before) >= 0);
        } finally {
            // Polling is stopped and the group disconnected in finally, so a failed check leaves
            // no polling thread or group running.
            manager.stopPollingResults();
            manager.disconnect("client (1)");
        }
        // After disconnecting, the group's name gives empty results instead of an error.
        assertEquals(0, manager.getResults("client (1)").getTagValues().length);
    }

    @Test
    void reportsConnectionErrorsAndAnswersForUnknownGroups() throws Exception {
        OPCConnectionManager manager = new OPCConnectionManager(true);
        // No OPC server can be reached on this node name, so the connection is expected to fail.
        manager.connect(config("remote (1)", "scada-pc-2", "WTG01.ActivePower"));
        String error = waitForConnection(manager, "remote (1)");
        assertTrue(error.contains("scada-pc-2"), error);
        // For a group whose connection failed, getResults throws, and the exception carries the
        // same message that getConnectionError returned.
        TagServerException failed = assertThrows(TagServerException.class, () -> manager.getResults("remote (1)"));
        assertEquals(error, failed.getMessage());
        manager.disconnect("remote (1)");

        for (int i = 0; i < TagServerImpl.GetMaxNoOfGroups(); i++) {
            manager.connect(config("client (" + i + ")", "127.0.0.1", "WTG01.ActivePower"));
        }
        // The group over the limit is refused at once: its error is checked without waiting for it
        // to connect.
        manager.connect(config("one too many", "127.0.0.1", "WTG01.ActivePower"));
        assertTrue(manager.getConnectionError("one too many").contains("maximum number of groups"));
        for (int i = 0; i < TagServerImpl.GetMaxNoOfGroups(); i++) {
            assertEquals("", waitForConnection(manager, "client (" + i + ")"));
            manager.disconnect("client (" + i + ")");
        }

        // a group disconnected while it connects leaves no OPC group behind on the shared server
        manager.connect(config("client (1)", "", "WTG01.ActivePower"));
        assertEquals("", waitForConnection(manager, "client (1)"));
        // Disconnecting right after connect hits the group while it is still connecting.
        manager.connect(config("client (2)", "", "WTG01.ActivePower"));
        manager.disconnect("client (2)");
        // The pause lets the interrupted connection finish before the same group name is connected
        // again.
        Thread.sleep(500);
        manager.connect(config("client (2)", "", "WTG01.ActivePower"));
        assertEquals("", waitForConnection(manager, "client (2)"));
        manager.disconnect("client (1)");
        manager.disconnect("client (2)");

        // Unknown names differ from failed groups: the error is a message, the tag info is null,
        // and getResults for a null or unknown name gives empty results instead of throwing.
        assertTrue(manager.getConnectionError("unknown").startsWith("Unknown group"));
        assertNull(manager.getTagInfo("unknown"));
        assertEquals(0, manager.getResults(null).getTagValues().length);
        assertEquals("", manager.getResults("unknown").getTimeOfRead());
    }
}
