package ElsaZa;

import java.io.File;

import javax.swing.JOptionPane;

/*
 * procedures to manipulate the advice arrows
 */
public abstract class AdviceUtilities { 
    /**
     * delete all files presented as a list of full names
     */
    public static void deleteFiles(String ...args) {
        // A path that is missing or cannot be deleted is skipped silently, because the result of
        // delete is ignored.
        for ( String path : args ) {
            File f = new File(path);
            f.delete();
        }
    }
    
    /**
     * `true` if no errors and no consult messages
     */
    public static boolean errorFree() {
        File e = new File(Main.errorMsgFile());
        // File.length is 0 for a missing file, so an absent error file counts as no errors.
        if ( e.length() != 0 ) return false;
        File c = new File(Main.conformMsgFile());
        return ( c.length() == 0 );
    }
    
    /**
     * add msg to JOptionPane
     */
    public static void post(String msg,String hiliteDomain) {
        // The domain is stored before the modal dialog, which blocks until the user closes it.
        MilaTor.Main.theGui.hiliteDomain = hiliteDomain; 
        JOptionPane.showMessageDialog(null, msg, "What To Do Next",JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * add msg to JOptionPane
     */
    public static void done(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Task Completed!",JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * `true` iff a variable for domain is present
     */
    public static boolean isVarPresent(String domain) {
        return ( Var.get(domain) != null );
    }
    /**
     * return the `java.io.File` for domain with a local name.
     */
    public static File getLocalFile(String domainName,String rest) {
        // Plain concatenation: no separator is added between the directory, domainName and rest.
        return new File(Main.CURRENT_DIRECTORY + domainName + rest);
    }
    /**
     * called from within a DM call and executes a possibly different arrow
     */
    public static boolean executeArrowByName(String arrowName, String msg,String hiliteDomain) {
        try {
            MilaTor.Main.theGui.executeArrowByName(arrowName);
        } catch (Exception e) {
            // failures are detected through the error files below
        }
        // Returns true when the arrow left errors and the user was told what to do next, false
        // when both message files are empty.
        if ( ! AdviceUtilities.errorFree() ) {
            AdviceUtilities.post(msg,hiliteDomain);
            return true;
        }
        return false;
    }

}
