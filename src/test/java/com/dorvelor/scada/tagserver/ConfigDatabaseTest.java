/*
 * Tests the configuration-database helpers and the SCADA time conversion against the in-memory
 * site database. Text columns read as strings and other columns as empty strings, and SCADA time
 * is UTC shifted by the offset of the site's configured time zone. The time-zone test changes
 * t_SiteCFG, so its finally block restores CET and reloads it, because later tests and the clock
 * checks in this class expect that zone's one-hour offset.
 */
package com.dorvelor.scada.tagserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ms.com.Variant;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import msado15.Connection;
import msado15.Recordset;
import msado15._Connection;
import msado15._Recordset;

import org.junit.jupiter.api.Test;

/** The configuration databases, here in memory (see the test settings of pom.xml). */
class ConfigDatabaseTest {
    /**
     * Fixed-width pattern, so comparing two formatted times as strings orders them by time, as the
     * bracketing checks below rely on.
     */
    static final DateTimeFormatter SCADA_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Test
    void adoTestRunPrintsSiteNameAndTimeZone() {
        // Standard output is captured around main and restored in finally, so a failing main
        // cannot leave System.out pointing at the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            ADODBUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The message argument prints the whole captured output when the check fails.
        assertTrue(buffer.toString().contains("strSiteName: 'Example Wind Farm'"), buffer.toString());
        assertTrue(buffer.toString().contains("strTZ: 'GMT+01.0'"), buffer.toString());
    }

    @Test
    void valueAsStringReadsTextOnly() {
        _Connection connection = new Connection();
        ADODBUtils.open(connection, "DSN=SCADA_Cfg");
        _Recordset recordset = new Recordset();
        assertTrue(ADODBUtils.rsSnapshot(recordset,
                "SELECT Description, CFG_DB_TypeID, CAST(NULL AS VARCHAR) AS Note FROM t_SiteCFG", connection));
        // The lower-case name finds the Description column, so the lookup by column name ignores
        // case.
        assertEquals("Example Wind Farm", ADODBUtils.getValueAsString(recordset, "description"));
        // A numeric column reads as an empty string, not as its digits: only text is returned.
        assertEquals("", ADODBUtils.getValueAsString(recordset, "CFG_DB_TypeID"));
        assertEquals("", ADODBUtils.getValueAsString(recordset, "Note"));
        connection.Close();
    }

    static Variant date(LocalDateTime utc) {
        Variant date = new Variant();
        // Epoch seconds divided by 86400 give days since 1970-01-01, and adding 25569 counts from
        // 1899-12-30, the origin that putDate expects. For example, 1970-01-01 00:00 UTC gives 0 /
        // 86400 + 25569 = 25569, which Value.toObject turns back into 1899-12-30 plus 25569 days.
        date.putDate(utc.toEpochSecond(ZoneOffset.UTC) / 86400.0 + 25569);
        return date;
    }

    @Test
    void scadaTimeIsUtcPlusTheSiteOffset() throws Exception {
        LocalDateTime utc = LocalDateTime.of(2026, 3, 1, 23, 45, 10);
        DateUtils.setTZ_FromCFG();
        assertEquals("2026-03-02 00:45:10", DateUtils.toSystemTimeString(date(utc)));
        // The current time is bracketed between two readings of UTC plus one hour, the default CET
        // offset, because the exact second cannot be predicted.
        String before = LocalDateTime.now(ZoneOffset.UTC).plusHours(1).format(SCADA_TIME);
        String current = DateUtils.getCurrentTime();
        String after = LocalDateTime.now(ZoneOffset.UTC).plusHours(1).format(SCADA_TIME);
        assertTrue(current.compareTo(before) >= 0 && current.compareTo(after) <= 0, current);

        _Connection connection = new Connection();
        ADODBUtils.open(connection, "DSN=SCADA_Cfg");
        try {
            ADODBUtils.execute(connection, "UPDATE t_SiteCFG SET TimeZone = 'EST'");
            DateUtils.setTZ_FromCFG();
            // EST is five hours behind: 23:45:10 UTC becomes 18:45:10 on the previous calendar
            // day.
            assertEquals("2026-03-01 18:45:10", DateUtils.toSystemTimeString(date(utc)));
            ADODBUtils.execute(connection, "UPDATE t_SiteCFG SET TimeZone = 'IST'");
            DateUtils.setTZ_FromCFG();
            // IST adds five and a half hours, so the half-hour offset carries past midnight to
            // 05:15:10 on the next day.
            assertEquals("2026-03-02 05:15:10", DateUtils.toSystemTimeString(date(utc)));
            ADODBUtils.execute(connection, "MERGE INTO t_TZs KEY (TZKey) VALUES ('UTC', '')"); // no offset: UTC
            ADODBUtils.execute(connection, "UPDATE t_SiteCFG SET TimeZone = 'UTC'");
            DateUtils.setTZ_FromCFG();
            assertEquals("2026-03-01 23:45:10", DateUtils.toSystemTimeString(date(utc)));
        } finally {
            ADODBUtils.execute(connection, "UPDATE t_SiteCFG SET TimeZone = 'CET'");
            DateUtils.setTZ_FromCFG();
            connection.Close();
        }
        // A Variant holding a string rather than a VT_DATE is refused with TagServerException.
        assertThrows(TagServerException.class, () -> DateUtils.toSystemTimeString(new Variant("2026-03-01")));
    }
}
