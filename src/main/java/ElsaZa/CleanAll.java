/*
 * Runs Clean first, then reads the config and deletes every entry of the current directory,
 * folders included, whose name contains none of the save names. Entries whose names contain "~"
 * are deleted as well.
 */
package ElsaZa;

import java.io.File;

public class CleanAll {
    
    static String[] deleteList = {
        "script.txt","error.txt","conformance.txt","executedLine.bat",
        "Kon.X.pl","Exe.X.pl","out.txt","sortedCor.txt","sortedOut.txt"
    };
    
    public static void main(String ... args) {
        // Clean.main ignores its arguments, so passing a null array is harmless.
        Clean.main((String[]) null);
        deleteAllNonSaveFiles();   
    }
    
    /**
     * Matching is by substring, so ".jar" keeps any name that contains ".jar".
     */
    static String[] AlwaysSaveList = {"libpl","libvm","cat.lite","cat.state","config.properties",".jar"};
    
    static String[] AppSaveList;
    
    /**
     * delete all files and directories of the current directory whose
     * names do not contain a match to some element of AppSaveList,
     * as well as all names containing "~"
     * 
     */
    static void deleteAllNonSaveFiles() {
        // call readConfigFile to make sure program variables are set
        Main.readConfigFile();
        // SAVE_LIST may separate names with commas, semicolons or spaces; "a, b" becomes "a  b"
        // and then ["a", "", "b"], and the empty piece is skipped at the check below.
        String tmp = Main.SAVE_LIST.replace(",", " ").replace(";", " ");
        String[] tmpArray = tmp.split(" ");
        AppSaveList = concat(AlwaysSaveList,tmpArray);
        File folder = new File(".");
        File[] arrayOfFiles = folder.listFiles();
        for (File f : arrayOfFiles ) {
            boolean delete = true;
            String filename = f.getName();
            for ( String n : AppSaveList ) {
                n = n.trim();
                if ( n.equals("" )) continue;
                if ( filename.contains(n)) { 
                    delete  = false; 
                }
            }
            // A "~" in the name deletes the entry even when it also matches a save name.
            if (delete || filename.contains("~")) {
                try {
                ElsaZa.vm2t.Main.recursiveDelete(f);
                } catch (Exception e ) {
                    System.err.format("Could not delete file or directory %s\n",filename);
                }
                }
        }
    }
    
    public static final String[] concat(String[] s1, String[] s2) {
        final String[] erg = new String[s1.length + s2.length];
        System.arraycopy(s1, 0, erg, 0, s1.length);
        System.arraycopy(s2, 0, erg, s1.length, s2.length);
        return erg;
    }
}
