/*
 * Runs a main class of the build in a child JVM, inside a new temporary folder that holds its own
 * H2 databases, and waits until it prints READY. The constructor loads the two configuration
 * scripts into file databases in that folder and gives the PC database a free RMI port. It then
 * passes the database URLs to the child as msado15 system properties, which is where the ADO
 * Connection looks them up. The child's working directory is the folder and all of its output goes
 * to output.txt, which output and waitFor read back. Tests then reach the server through lookup,
 * and close kills the process.
 */
package com.dorvelor.scada.tagserver;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tag server (or another main of the build) in a child JVM started as the README does, on its own databases. */
public class TagServerProcess implements AutoCloseable {
    /**
     * The child's working directory, so relative paths such as ./reports resolve inside it.
     */
    public final Path dir;
    /**
     * The RMI registry port written into t_ProgTagServer and used by lookup.
     */
    public final int port;
    public final Process process;

    /** Starts the main class on new databases in a new folder, after running the SQL on the site database and making
     * the file (if not null) in the folder. */
    public TagServerProcess(String siteSQL, String file, String mainClass, String... args) throws Exception {
        dir = Files.createTempDirectory("tagserver");
        if (file != null) {
            Files.createFile(dir.resolve(file));
        }
        port = freePort();
        // The scripts run before the child starts, so the child finds the databases already filled
        // in when it opens them.
        try (Connection pc = DriverManager.getConnection(url("SCADA_PC_Cfg")); Statement statement = pc.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/SCADA_PC_Cfg.sql'");
            // Both the registry port and the export port are picked free, so parallel runs do not
            // collide on fixed ports.
            statement.execute("UPDATE t_ProgTagServer SET RMI_Port = " + port + ", RMI_ExportPort = " + freePort());
        }
        try (Connection site = DriverManager.getConnection(url("SCADA_Cfg")); Statement statement = site.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/SCADA_Cfg.sql'");
            if (siteSQL != null) {
                statement.execute(siteSQL);
            }
        }
        // The class path is built from the location of the compiled classes and of the H2 driver
        // jar, so the child needs no build tool to start.
        String classes = new File(TagServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String h2 = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--limit-modules", "java.se,jdk.httpserver", "-cp", classes + File.pathSeparator + h2,
                "-Djava.security.policy=" + classes + "/tagserver.policy",
                "-Dmsado15.SCADA_Cfg=" + url("SCADA_Cfg"), "-Dmsado15.SCADA_PC_Cfg=" + url("SCADA_PC_Cfg"), mainClass));
        command.addAll(Arrays.asList(args));
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("output.txt").toFile()).start();
        // The constructor returns only after the child printed READY, or throws an AssertionError
        // after 30 s.
        waitFor("READY");
    }

    public String url(String dsn) {
        // A file-based H2 database stored in the test folder, shared by this test's JDBC
        // connections and by the child.
        return "jdbc:h2:" + dir.resolve(dsn);
    }

    public static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed before the number is
        // returned, so the child can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** What the process printed so far. */
    public String output() throws Exception {
        return Files.readString(dir.resolve("output.txt"));
    }

    public void waitFor(String text) throws Exception {
        // Checks every 100 ms, for up to 300 tries (30 s), re-reading the whole output file each
        // time.
        for (int i = 0; i < 300 && !output().contains(text); i++) {
            Thread.sleep(100);
        }
        if (!output().contains(text)) {
            throw new AssertionError("no '" + text + "' in:\n" + output());
        }
    }

    public TagServer lookup() throws Exception {
        // Looks up the remote TagServer in the child's RMI registry on the loopback address.
        return (TagServer) Naming.lookup("//127.0.0.1:" + port + "/TagServer");
    }

    public void close() {
        // Kills the child without letting it shut down normally; the folder and its databases are
        // left on disk.
        process.destroyForcibly();
    }
}
