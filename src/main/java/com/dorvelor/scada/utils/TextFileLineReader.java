/*
 * Reads text line by line from a URL, unzipping the first archive entry when the URL ends in .zip.
 * openURL must run before getNextLine or close, which use the reader it builds.
 */
package com.dorvelor.scada.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipInputStream;

public class TextFileLineReader {

   protected URL            m_oURL              = null;
   protected byte[]         m_aBuffer           = new byte[2096];
   protected InputStream    m_oInputStream      = null;
   protected LineNumberReader m_oLineNumberReader = null;
   protected boolean        m_bIsZIPFile        = false;
   protected String         m_strLineBuffer     = "";

   public void openURL(String in_strURL) throws MalformedURLException, IOException {

      // The suffix test is case-sensitive, so ".ZIP" is read as plain text.
      m_bIsZIPFile = in_strURL.endsWith(".zip");

      m_oURL = new URL(in_strURL);

      if (m_bIsZIPFile) {
         // only the first entry of the archive is read
         ZipInputStream oZipInputStream = new ZipInputStream(m_oURL.openStream());
         try {
            // Positions the stream at the first entry's data; on failure the zip stream is closed
            // before rethrowing.
            oZipInputStream.getNextEntry();
         } catch (IOException e) {
            oZipInputStream.close();
            throw e;
         }
         m_oInputStream = oZipInputStream;
      } else {
         m_oInputStream = m_oURL.openStream();
      }
      // Decodes with the platform default charset.
      m_oLineNumberReader = new LineNumberReader(new InputStreamReader(m_oInputStream));

   }

   public String getNextLine() throws IOException {
      // Returns null at end of stream.
      return m_oLineNumberReader.readLine();
   }

   public void close() {

      try {
         m_oLineNumberReader.close();
      } catch (Exception e) {
         e.printStackTrace(System.err);
      }
   }

}
