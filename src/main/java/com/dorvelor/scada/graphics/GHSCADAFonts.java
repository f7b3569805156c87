/*
 * Builds one set of AWT fonts from a family name and a base point size: body text, six heading
 * levels, text areas and selection lists. The string constructor parses a spec such as "Helvetica,
 * 10pt" and then calls setFonts. setFonts derives every size by scaling the base by a text-size
 * ratio and then passing it through adjustFontPointSize. Calling setFonts again replaces all nine
 * fonts and the stored family and size.
 */
package com.dorvelor.scada.graphics;

import java.awt.Font;

public class GHSCADAFonts {
    
    public static final String ARIAL = "Arial";
    public static final String HELVETICA = "Helvetica";
    public static final String SANSSERIF = "SansSerif";
    public static final String GOTHIC = "Gothic";

    public static final String DEFAULTFONTFAMILY = ARIAL;
    public static final int DEFAULT_BASE_POINT_SIZE = 8;
    /**
     * Ratios indexed by text size 0, 1 and 2; any other index throws
     * ArrayIndexOutOfBoundsException in getPointSizeFromTextSize.
     */
    public static final double TEXT_SIZE_RATIOS[] = { 1,     9.0/8.0,  5/4.0};
    
    public Font m_oFont_body;
    public Font m_oFont_h1;
    public Font m_oFont_h2;
    public Font m_oFont_h3;
    public Font m_oFont_h4;
    public Font m_oFont_h5;
    public Font m_oFont_h6;
    public Font m_oFont_textarea;
    public Font m_oFont_select;

    public int m_iBasePointSize = DEFAULT_BASE_POINT_SIZE;
    public String m_strFamily = DEFAULTFONTFAMILY;

    public GHSCADAFonts() {
        this("");
    }
    
    public GHSCADAFonts(String in_strInfo) {
        // A null string throws here; an empty one keeps the default family and size.
        if (in_strInfo.length() >= 1) {
            String astrParams[] = in_strInfo.split(",", 0);
            if (astrParams.length >= 1) {
                m_strFamily = astrParams[0].trim();
                if (astrParams.length >= 2) {
                    // For "Helvetica, 10pt" the second part " 10pt" splits to " 10", which trims
                    // and parses to 10; the length check covers a part that splits to nothing.
                    String astrPointSize[] = astrParams[1].split("pt", 0);
                    if (astrPointSize.length > 0) {
                        try {
                            // A number that fails to parse leaves the size at its default of 8.
                            m_iBasePointSize = Integer.parseInt(astrPointSize[0].trim());
                        }
                        catch (Exception e) {
                        }
                    }
                }
            }
        }
        setFonts(m_strFamily, m_iBasePointSize);
    }
    

    public void setFonts(String in_strFamily, int in_iPointSize) {
        
        m_strFamily = in_strFamily;
        m_iBasePointSize = in_iPointSize;

        m_oFont_body  = new Font(m_strFamily, Font.PLAIN, getPointSizeFromTextSize(m_iBasePointSize, 0));
        m_oFont_h1    = new Font(m_strFamily, Font.BOLD,   getPointSizeFromTextSize(m_iBasePointSize, 2));
        m_oFont_h2    = new Font(m_strFamily, Font.PLAIN,  getPointSizeFromTextSize(m_iBasePointSize, 2));
        m_oFont_h3    = new Font(m_strFamily, Font.BOLD,   getPointSizeFromTextSize(m_iBasePointSize, 1));
        m_oFont_h4    = new Font(m_strFamily, Font.PLAIN,  getPointSizeFromTextSize(m_iBasePointSize, 1));
        m_oFont_h5    = new Font(m_strFamily, Font.BOLD,   getPointSizeFromTextSize(m_iBasePointSize, 0));
        m_oFont_h6    = new Font(m_strFamily, Font.PLAIN,  getPointSizeFromTextSize(m_iBasePointSize, 0));
        m_oFont_textarea = new Font(m_strFamily, Font.PLAIN, getPointSizeFromTextSize(m_iBasePointSize, 0));
        m_oFont_select = new Font(m_strFamily, Font.PLAIN, getPointSizeFromTextSize(m_iBasePointSize, 0));


    }

    public int getPointSizeFromTextSize(int in_iBasePointSize, int in_iTextSize) {

        // The ratio product is truncated before adjusting: base 8 gives 11, 13 and 14 for text
        // sizes 0, 1 and 2.
        return adjustFontPointSize((int)(in_iBasePointSize * TEXT_SIZE_RATIOS[in_iTextSize]));

    }

    // Scales the point size by 4/3 and adds one
    public static int adjustFontPointSize(int in_iPointSize) {

    	// The cast truncates: 8 gives 1 + 10.67 = 11.67, returned as 11.
    	return (int)(1 + (in_iPointSize * (4.0/3.0)));   

    }
}
