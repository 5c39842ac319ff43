/*
 * Static helpers: walking nested HashMap and ArrayList values by a slash path, turning a Map into
 * XML under a CONTENT root and back, and finding a string in an array without regard to case.
 */
package pritatix.util;

import com.ls.util.xml.XMLException;
import com.ls.util.xml.XMLHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class Tool {
    
    public  static final String separator = "/";
    
    
    /**
     * "a/0/b" takes key a, then list index 0, then key b. A missing key or a non-container gives
     * null for the rest of the path; a bad index is printed and gives null. Empty tokens are
     * skipped, and an empty path returns h itself.
     */
    public static Object getHashPath(HashMap h, String sXPath) {
        StringTokenizer st = new StringTokenizer(sXPath,separator);
        Object o = h;  // zeigt nun auf Wurzelhash
        while (st.hasMoreTokens()) {
            try {
                String s = st.nextToken();
                if (o instanceof HashMap) {
                    o =((HashMap)o).get(s);
                } else if (o instanceof ArrayList) {
                    o =((ArrayList)o).get(Integer.parseInt(s));
                } else o=null;
            } catch (Exception e) {
                e.printStackTrace();
                o = null;
            }
        }
        return o;
    }
    
    
    // XML Helper methods
    public static final XMLHandler parser = new XMLHandler();
    
    public static final String toXML(Map m) {
        String s="";
        try {
            // On failure the empty string is returned.
            s = parser.buildString("CONTENT", m);
        } catch (XMLException ex)
        {ex.printStackTrace();        }
        return s;
    }
    
    public static final Map fromXML(String s) {
        Map m = null;
        try {
            // On failure null is returned.
            m = parser.parse(s);
        } catch (XMLException ex) {
            ex.printStackTrace();
        }
        return m;
    }
    
    
    /* Get the index of a string inside an array of strings: */
    public static final int indexOf(String[] textarray, String test) {
        int result = -1;
        
        if (textarray!=null && textarray.length!=0 && test!=null)
        {
            for (int i=0;i<textarray.length;i++)
            {
                // Both sides are upper-cased for a case-insensitive match; the first hit wins, and
                // -1 means none or invalid input.
                if (textarray[i].toUpperCase().equals( test.toUpperCase()) )
                {
                    result=i;
                    break; // exit from loop:
                }
            }
        }
        
        return result;
    }
    
    
    
}
