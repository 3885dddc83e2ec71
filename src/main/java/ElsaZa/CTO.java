package ElsaZa;

import ElsaZa.Arrows.ArrowPrologUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Formatter;

/**
 * class of typed objects
 * 
 * bool, SystemState, aba, ciz, str, dot, pdf, png, sw.pl, pl, X  
 */
public class CTO implements Serializable { 
    
    
    /**
     * Static, so it holds only the process most recently started by executeCatCmdLine.
     */
    public static Process currentProcessExecuting = null;
    // hence you can stop executing process with a `stopProcess` Action
    // this is used for hung Processes
    
    String filename;
    String domainName;
    String extName;
    
    // full name of file is <filename>.<dom>.<extName>
    
    /** 
     * <p>primitive constructor<p>
     * @param filename -- typed from ext and domainName
     * @param domainName -- file is filename.domainName.extName
     * @param extName -- file suffix
     */
    public CTO(String filename,String domainName,String extName) { 
        this.filename   = filename;
        this.domainName = domainName;
        this.extName    = extName;
    }
    
    public static CTO make(String fullPathName) {
        // Name, domain and extension come from the last two dots of the file's own name, so
        // "/my.models/a.b.pl" gives name "/my.models/a", domain "b", ext "pl"; dots in folder
        // names do not count.
        int ext = fullPathName.lastIndexOf('.');
        int dom = fullPathName.lastIndexOf('.', ext - 1);
        if ( ext == -1 || dom <= Main.normalizePath(fullPathName).lastIndexOf('/') ) {
            Main.error("full path name has < file>.<domain>.<extension>, not "+fullPathName);
        }
        return new CTO(fullPathName.substring(0, dom),
                fullPathName.substring(dom + 1, ext), fullPathName.substring(ext + 1));
    }
    
    protected CTO() {}
    
    public void rename(String newName) {
        
        // Renames the file at fullName() to newName with the same domain and extension, and then
        // keeps newName as filename.
        File f = toFile();
        File n = new CTO(newName, domainName, extName).toFile();
        if ( !f.renameTo(n) ) { 
            // error
            Main.error("unable to rename "+filename+"to "+newName);
        }
        filename = newName;
    }
    
    public String shortName() {
        int i = Main.normalizePath(filename).lastIndexOf("/");
        // Returns the text after the last "/", or the whole filename when there is no slash.
        if ( i == -1 ) return filename;
        return filename.substring(i+1);
    }
    
    public String name() { return filename; }
    
    public String ext()   { return extName;  }
    
    public String dom()   { return domainName; }
    
    public String fullName() { 
        // For example filename "a", domain "b", ext "pl" gives "a.b.pl".
        return Main.normalizePath(filename + "." + dom()+"." + ext());  
    }
    
    public void delete() {
        File f = new File(this.fullName());
        f.delete();
    }
    public File toFile() { return new File (fullName()); }

    /*
     * conformance test: .pl files are merged with the conformance rules of
     * their domain and run with swi-prolog; .bool files must be empty.
     */
    public void conform() {
        // Currently does nothing with pdf, png, dot, txt
        File e = null;
        switch (extName) {
        case "pl":
            String conformFile = Main.METAMODEL_PATH + "libpl/"+dom()+".conform.pl";
            String[] list = {
                // Order is important
                Main.CORE_PATH + "libpl/discontiguous.pl",
                Main.normalizePath(fullName()),
                Main.CORE_PATH + "libpl/conform.pl",
                conformFile
            };
            CTO x = ArrowPrologUtilities.mergeIntoC(
                    "% code to evaluate conformance testing of "+fullName(), 
                    list, System.err);
            try {
                PrintStream ps = new PrintStream(
                        Main.scriptFile());
                // tell/told send everything printed by run into the conformance message file,
                // whose size decides the result below; halt ends swipl so the wait on the process
                // returns.
                ps.print(":-['" + Main.normalizePath(x.fullName()) + "'],tell('"+Main.conformMsgFile()+"'),run,told,halt.");
                ps.flush();
                ps.close();
            } catch ( FileNotFoundException ex) {
                // must  exit
                Main.error(ex);
            }
            String[] cmdarray = {
                Main.SWIPL_EXE, "--quiet", "-f", Main.scriptFile()
            };
            try {
                ExeMethods.executeCatCmdLine(cmdarray);
            }
            catch (ExecutionError | ConformanceError ex) {
                String line1 = "CatLite halts -- SWI Prolog Errors detected";
                String line2 = "consult "+Main.conformMsgFile();
                String line3 = "debug this prolog file:   "+fullName();  
                String line4 = "Conformance Failure";
                String line5 = "debug this prolog file:   "+fullName();
                Formatter fm = new java.util.Formatter();
                fm.format("%s\n%s\n%s\n%s\n%s\n",line1,line2,line3,line4,line5);
                String msg = fm.toString();
                throw new ConformanceError("C50: "+msg);
            }
            File c = new File(Main.conformMsgFile());
            // A non-empty message file means failure; the message and script files are kept for
            // inspection and deleted only on success.
            if (c.length() != 0) {
                String msg = "Conformance Failure\n"
                        + "look at script.txt and conformance errors in " + Main.conformMsgFile();
                throw new ConformanceError("C51: " + msg);
            } else {
                c.delete();
                File s = new File(Main.scriptFile());
                s.delete();
            }
            break;
        case "bool":
            // extname is .bool, but file is xfname.bool.dom.  Retain bool
            String boolFileName = fullName();
            try {
                e = new File(boolFileName);
                // The ConformanceError thrown here is caught just below, so a non-empty .bool file
                // is reported through Main.error instead of propagating.
                if (e.length() != 0) {
                    String msg = "Conformance Failure\n"
                            + "look at errors in " + boolFileName;
                    throw new ConformanceError("C52: " + msg);
                }
            } catch (ConformanceError ex) {
                Main.error("Can't open " + boolFileName);
                break;
            }
        // A .bool file that passes falls through to here and ends the switch.
        default: break; 
        }
    }
    
    public static void stopProcess() {
        if (currentProcessExecuting != null) currentProcessExecuting.destroy();
    }

    /**
     * Always throws after printing, so a call to done never returns normally.
     */
    public static void done(Exception e) {
        System.err.println(e.getMessage());
        throw new ExecutionError("C30:"+e.getMessage());
    }
    
}
