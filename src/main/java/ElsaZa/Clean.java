/*
 * Deletes from the current directory a fixed set of script, error, message and output files that
 * later runs write again, skipping names that do not exist.
 */
package ElsaZa;

import java.io.File;

/**
 * delete files that can be reconstructed
 */
public class Clean{
    
    static String[] deleteList = {
        "script.txt","error.txt","conformance.txt","executedLine.bat",
        "Kon.X.pl","Exe.X.pl","out.txt","sortedCor.txt","sortedOut.txt"
    };
    
    public static void main(String ... args) {
        for ( String s : deleteList ) {
            File f = new File(s);
            if ( f.exists() ) f.delete();
        }
    }
}
