/*
 * Starts the real tag server, or the NT service wrapper around it, as a separate process through
 * TagServerProcess, and checks its behaviour from outside through RMI calls and its printed
 * output. The tests cover startup logging, saving and reading configurations that contain quotes,
 * refusal of tag-file keys, the date syntax used for a Jet configuration database, startup without
 * a log folder, and the service start and stop messages. Each test works on a fresh folder and
 * fresh databases, and try-with-resources kills the child process at the end.
 */
package com.dorvelor.scada.tagserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TagServerTest {

    /**
     * Remote failures reach the client as RemoteException; only the message text tells the
     * refusals apart.
     */
    static void assertRefused(String expected, org.junit.jupiter.api.function.Executable call) {
        RemoteException e = assertThrows(RemoteException.class, call);
        assertTrue(e.getMessage().contains(expected), e.getMessage());
    }

    @Test
    void startsLogsAndServesItsRemoteCalls() throws Exception {
        try (TagServerProcess server = new TagServerProcess(null, null, "com.dorvelor.scada.tagserver.TagServerImpl", "-verbose")) {
            // With the default site database CFG_DB_TypeID, the server reports a non-Jet
            // configuration database.
            assertTrue(server.output().contains("Cfg DB is non-Jet."));
            // The log is written under the child's working directory, and a fresh folder means
            // exactly one log file exists.
            File[] logs = server.dir.resolve("reports/logs/Tagserver").toFile().listFiles();
            assertEquals(1, logs.length);
            assertTrue(Files.readString(logs[0].toPath()).contains("READY"));

            TagServer tagServer = server.lookup();
            // The apostrophes in the user, title and configuration values check that values with
            // single quotes are stored and read back intact.
            int plotID = tagServer.saveCFG_Info("Page", "O'Neill", "Turbine's power", new String[0], "cfg 'one'", false);
            assertTrue(plotID > 0);
            // The verbose output shows the SQL, whose creation date is a single-quoted literal on
            // a non-Jet database.
            assertTrue(server.output().matches("(?s).*CreatedDate='\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d'.*"));
            assertTrue(tagServer.updateCFG_Info(plotID, "O'Neill", "Farm's power", "cfg 'two'"));
            assertEquals("cfg 'two'", tagServer.getCFG_InfoArray(new int[] {plotID})[0]);

            // the key check refuses every tag file
            assertRefused("Invalid or expired tag file.", () -> tagServer.connect(2, "OPC.Sim", "localhost", 1, "key"));
            assertRefused("Invalid or expired tag file.", () -> tagServer.saveTagFile("key"));
            assertRefused("Invalid or expired tag file: ", () -> tagServer.saveCFG_Info("Page", "u", "t",
                    new String[] {"'localhost', 1099, 'TagServer', 'key', 1"}, "cfg", false));

            // the portfolio applet, with no group, polls an empty result
            TagBean empty = tagServer.doTagRead(null);
            assertEquals(0, empty.getTagValues().length);
            assertEquals("", empty.getTimeOfRead());

            // restartService ends the server process, so no reply can be read and the call fails
            // with UnmarshalException; the process must then exit within 10 s.
            assertThrows(UnmarshalException.class, () -> tagServer.restartService("test"));
            assertTrue(server.process.waitFor(10, TimeUnit.SECONDS));
        }
    }

    @Test
    void jetDatabaseDelimitsDatesWithHashes() throws Exception {
        // Setting CFG_DB_TypeID to 2 makes the server treat its configuration database as Jet.
        try (TagServerProcess server = new TagServerProcess("UPDATE t_SiteCFG SET CFG_DB_TypeID = 2", null,
                "com.dorvelor.scada.tagserver.TagServerImpl", "-verbose")) {
            assertTrue(server.output().contains("Cfg DB is Jet."));
            TagServer tagServer = server.lookup();
            // The hash-delimited date is not accepted by this database, so the save fails, but the
            // SQL is printed first and can be checked below.
            assertThrows(RuntimeException.class, () -> tagServer.saveCFG_Info("Page", "u", "t", new String[0], "cfg", false));
            assertTrue(server.output().matches("(?s).*'u', #\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d#.*"));
        }
    }

    @Test
    void startsWithoutALogWhenItsFolderCannotBeMade() throws Exception {
        // a file stands where the log folder would be made
        try (TagServerProcess server = new TagServerProcess(null, "reports", "com.dorvelor.scada.tagserver.TagServerImpl", "-verbose")) {
            // The constructor already waited for READY, so the server starts even though its log
            // folder could not be created.
            assertTrue(server.output().contains("ERROR - Unable to open ./reports"), server.output());
        }
    }

    @Test
    void runsAsAnNTServiceUnderTheServiceManager() throws Exception {
        // com.ms.service.Service creates NTService with the remaining arguments, acting as the
        // service control manager.
        try (TagServerProcess server = new TagServerProcess(null, null, "com.ms.service.Service",
                "com.dorvelor.scada.tagserver.NTService", "-verbose")) {
            assertTrue(server.output().contains("Service running"));
            // The call only has to return, showing that the service's remote server is up.
            server.lookup().getInitialisationError("none");
            // A normal destroy runs the child's shutdown hooks, which deliver the stop request;
            // close later forces the kill only if the process is still running.
            server.process.destroy();
            server.waitFor("Service stopping");
        }
    }
}
