/*
 * Loads every line of a text resource named by a URL into memory and treats the first line as
 * comma-separated column headers. Rows are split on commas on demand; when columns are enabled,
 * the constructor also builds one comma-joined string per column. Lookups by header name go
 * through a trimmed-header-to-index map. No quoting or escaping is handled, so any comma splits a
 * field.
 */
package com.dorvelor.scada.utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class CSVFileReader {
   
   /**
    * Thrown while building columns when a data row does not split into as many fields as the
    * header.
    */
   public static class TableColumnMismatchException extends Exception {}
   
   /**
    * Thrown when a header name has no entry in the header map.
    */
   public static class ColumnNotFoundException extends Exception {}
   
   
   /**
    * Raw lines in file order; index 0 is the header line, so data rows start at 1.
    */
   protected String[] m_aRows = null;
   protected String[] m_aCols = null;
   protected String[] m_aColHeaders = null;
   
   protected boolean m_bEmpty = true;
   protected boolean m_bColumnsEnabled = true;
   
   protected int m_iCurrentRow = -1;
   protected int m_iCurrentCol = -1;
   
   protected String[] m_aCurrentRow = null;
   protected String[] m_aCurrentCol = null;
   
   /**
    * Maps each trimmed header to its position; with duplicate names the later position wins
    * because put overwrites. Stays null when the file has no lines.
    */
   LinkedHashMap<String, Integer> m_oColumnHeaderMap = null;
   
   
   public CSVFileReader(String in_strURL) throws MalformedURLException, IOException, TableColumnMismatchException {
      this(in_strURL, true);
   }
   
   
   public CSVFileReader(String in_strURL, boolean in_bEnableColumns) 
         throws MalformedURLException, IOException, TableColumnMismatchException {
      
      TextFileLineReader oLineReader = new TextFileLineReader();
      String strNextLine = null;
      LinkedList<String> rowList = new LinkedList<String>();
      
      oLineReader.openURL(in_strURL);
      
      // The reader is closed even if reading a line throws, before any parsing happens.
      try {
         while((strNextLine = oLineReader.getNextLine()) != null) {
            rowList.add(strNextLine);
         }
      } finally {
         oLineReader.close();
      }
      m_aRows = rowList.toArray(new String[0]);
      
      m_bColumnsEnabled = in_bEnableColumns;
      
      if(m_aRows != null && m_aRows.length > 0) {
         m_aColHeaders = m_aRows[0].split(",");
         
         if(m_aColHeaders != null && m_aColHeaders.length > 0) {
            m_bEmpty = false;
            
            m_oColumnHeaderMap = new LinkedHashMap<String, Integer>();
            
            for(int i=0; i<m_aColHeaders.length; i++) {
               // Trimming means " b" in the header is found by getColumnIndex("b"), while
               // getColumnHeader still returns " b".
               m_oColumnHeaderMap.put(m_aColHeaders[i].trim(), new Integer(i));
            }
         }
      }
      
      // Column extraction runs only after the header state is set, because it relies on
      // getColumns() through getRowAsArray.
      if(in_bEnableColumns && !m_bEmpty) {
         extractColumns();
      }
   }
   
   
   // Builds one CSV string per column, starting with its header and appending each row's value.
   protected void extractColumns() throws TableColumnMismatchException {
      String[] aTemp = null;
      
      m_aCols = m_aRows[0].split(",");
      
      if(m_aCols != null && m_aCols.length > 0) {
         
         // For example, header "a,b" and row "1,2" leave m_aCols as "a,1" and "b,2", so each
         // column string starts with its header.
         for(int i=1; i < m_aRows.length; i++) {
            aTemp = getRowAsArray(i);
            
            // A short row such as "1" for a two-column header yields one field and aborts
            // construction.
            if(aTemp == null || aTemp.length != m_aCols.length) {
               throw new TableColumnMismatchException();
            }
            
            for(int j=0; j<aTemp.length; j++) {
               m_aCols[j] = new StringBuilder().append(m_aCols[j]).append(",").append(aTemp[j]).toString();
            }
         }
      }
   }
   
   
   public int getRows() {
      // Counts the header line too, so a header plus three data lines gives 4.
      return m_aRows.length;
   }
   
   
   public int getColumns() {
      return (m_bEmpty ? 0 : m_aColHeaders.length);
   }
   
   
   public String getRowAsCSV(int in_iIndex) {
      if(m_bEmpty) {
         throw new IndexOutOfBoundsException();
      }
      return m_aRows[in_iIndex];
   }
   
   
   public String[] getRowAsArray(int in_iIndex) {
      if(m_bEmpty) {
         throw new IndexOutOfBoundsException();
      }
      // The limit caps the split at the header's column count, so with two columns "1,2,3" gives
      // "1" and "2,3", and the extra comma stays inside the last field.
      return m_aRows[in_iIndex].split(",", getColumns());
   }
   

   public String getColumnAsCSV(int in_iIndex) {
      if(m_bEmpty || !m_bColumnsEnabled) {
         throw new IndexOutOfBoundsException();
      }
      return m_aCols[in_iIndex];
   }
   
   
   public String[] getColumnAsArray(int in_iIndex) {
      if(m_bEmpty || !m_bColumnsEnabled) {
         throw new IndexOutOfBoundsException();
      }
      // A limit of -1 keeps trailing empty fields, so "a,,," gives four entries; entry 0 is the
      // header.
      return m_aCols[in_iIndex].split(",", -1);
   }
   

   public String getColumnAsCSV(String in_strColumnHeader) throws ColumnNotFoundException {
      if(m_bEmpty || !m_bColumnsEnabled) {
         throw new IndexOutOfBoundsException();
      }
      return m_aCols[getColumnIndex(in_strColumnHeader)];
   }
   
   
   public String[] getColumnAsArray(String in_strColumnHeader) throws ColumnNotFoundException {
      if(m_bEmpty || !m_bColumnsEnabled) {
         throw new IndexOutOfBoundsException();
      }
      return m_aCols[getColumnIndex(in_strColumnHeader)].split(",", -1);
   }
   

   public String getItemAt(int in_iColumn, int in_iRow) {
      if(m_bEmpty) {
         throw new IndexOutOfBoundsException();
      }
      if(in_iColumn < 0 || in_iRow < 0) {
         throw new IndexOutOfBoundsException();
      }
      
      // Both cached branches compare against m_iCurrentCol and m_iCurrentRow, while the split
      // arrays below are reassigned on each miss.
      if(m_bColumnsEnabled && in_iColumn == m_iCurrentCol) {
         return m_aCurrentCol[in_iRow];
         
      }
      if(in_iRow == m_iCurrentRow) {
         return m_aCurrentRow[in_iColumn];
         
      }
      
      // Row 0 is the header, so getItemAt(c, 0) returns the header text.
      m_aCurrentRow = m_aRows[in_iRow].split(",", -1); // keeping empty last fields
      
      if(m_bColumnsEnabled) {
         m_aCurrentCol = m_aCols[in_iColumn].split(",", -1);
      }
      
      return m_aCurrentRow[in_iColumn];
   }
   
   
   public String  getItemAt(String in_strColumnHeader, int in_iRow) throws ColumnNotFoundException {
      return getItemAt(getColumnIndex(in_strColumnHeader), in_iRow);
   }
   
   
   public int getColumnIndex(String in_strColumnHeader) throws ColumnNotFoundException {
      int iIndex = -1;
      // An empty reader has no map, so this lookup applies only to readers with at least one line.
      Integer oIndex = m_oColumnHeaderMap.get(in_strColumnHeader);
      
      if(oIndex != null) {
         iIndex = oIndex.intValue();
      }
      else {
         throw new ColumnNotFoundException();
      }
      
      return iIndex;
   }
   
   
   public boolean columnHeaderMatches(CSVFileReader in_oCSVFileReader) {
      boolean bRetVal = false;
      
      if(in_oCSVFileReader != null && in_oCSVFileReader.getColumns() == getColumns()) {
         // Map equality compares name-to-index pairs, so headers must match after trimming and sit
         // at the same positions.
         bRetVal = m_oColumnHeaderMap.equals(in_oCSVFileReader.m_oColumnHeaderMap);
      }
      
      return bRetVal;
   }
   
   
   public String getColumnHeader(int in_iIndex) {
      if(m_bEmpty) {
         throw new IndexOutOfBoundsException();
      }
      return m_aColHeaders[in_iIndex];
   }
   
   
   public boolean isEmpty() {
      return m_bEmpty;
   }
   
}
