/*
 * Checks in turn that the configured SWI-Prolog, Java, SWI-Prolog window, gvim, browser and violet
 * programs start, then that every jar under CATLIB is named in CLASSPATH, printing OK or a
 * diagnosis for each. Each program runs through ExeMethods.executeCatCmdLine, which fails on any
 * stderr output. Most failures return at once, so later tests only run after earlier ones pass.
 * The Java test starts this same class again with three arguments, which makes doCheck print one
 * line and return instead of checking.
 */
package ElsaZa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class CheckEnvironment {
    
    public static void main(String[] args) {
         doCheck(args);
    }
    
    public static void doCheck(String[] args) {
        // Three arguments mark the child run of the JAVA_EXE test, no arguments start a full
        // check, and any other count throws.
        if (args.length == 3) {
            System.out.println("If you see this line, JAVA_EXE is correct.");
            return;
        }
        if (args.length != 0)
            throw new ExecutionError(
                    "C8: " + CheckEnvironment.class.getName() + 
                            "called with incorrect number of arguments");
        Main.readConfigFile(); // guarantees environment is set up
        // First, check PATH SWIPL_EXE and CLASSPATH
        String swipl = Main.SWIPL_EXE;
        // script.txt is written in the current directory and passed to swipl with -f, so swipl
        // consults swiplInstalled from CORE_PATH, calls run and halts.
        String filename = "script.txt";
        System.out.print("Testing SWIPL_EXE and CATLIB ... ");
        try {
            PrintStream ps = new PrintStream(filename);
            ps.print(":-['" + Main.CORE_PATH
                        + "libpl/swiplInstalled'],run,halt.");
            ps.flush();
            ps.close();
        }  catch (FileNotFoundException e) {
            Main.error(e);
            // must exit Java
        } 
        String[] cmdarray = {swipl, "--quiet", "-f", "script.txt"};
        try { 
            // Any line swipl writes to stderr, warnings included, comes back as an ExecutionError,
            // and the check stops here.
            ExeMethods.executeCatCmdLine(cmdarray);
        } catch ( ExecutionError | ConformanceError e) {
            System.err.println("something is wrong with Path, SWIPL_EXE, and/or CATLIB");
            System.err.println("SWIPL_EXE  = "+ Main.SWIPL_EXE);
            System.err.println("CATLIB     = "+ Main.CATLIB);
            System.err.println("PATH = " + System.getenv("Path"));
            System.err.println();
            System.err.println("run executedLine.bat which calls script.txt");
            System.err.println(); 
            return;
        }
        System.out.format("OK\n\n");
        // the JAVA_EXE test reruns this class with three arguments
        System.out.print("Testing JAVA_EXE ... ");
        String java_exe = Main.JAVA_EXE;
        // The child prints its one line on stdout, which executeCatCmdLine echoes with a Stdout
        // prefix; any stderr output from the child fails this test.
        String[] cmdarray2 = {java_exe, "ElsaZa.CheckEnvironment","1","2","3"};
        try { 
            ExeMethods.executeCatCmdLine(cmdarray2);
        } catch ( ExecutionError | ConformanceError e) {
            System.err.println("Something is wrong with JAVA_EXE");
            return;
        }
        System.out.println("OK\n");
        System.out.print("Testing SWIPL_WIN_EXE ...  you should see a SWIPL_WIN window.  If so, close it.");
         String swiplwin = Main.SWIPL_WIN_EXE;
        // The window program is started through cmd /c start, so this call does not wait for the
        // window to be closed.
        String[] cmdarray3 = {"cmd","/c","start",swiplwin,Main.CORE_PATH +"libpl/swiplInstalled.pl"};
        try { 
            ExeMethods.executeCatCmdLine(cmdarray3);
        } catch ( ExecutionError | ConformanceError e) {
            System.err.println("cannot execute SWIPL_WIN_EXE");
            return;
        }
        System.out.format("OK\n\n");
        System.out.println("testing GVIM_EXE ... you should see a GVIM window.  If so, close it.");
        String vim = Main.GVIM_EXE;
        // gvim is started with no arguments, and executeCatCmdLine waits for the started process
        // to exit.
        String[] cmdarray4 = { vim};
        try { 
            ExeMethods.executeCatCmdLine(cmdarray4);
        } catch ( ExecutionError | ConformanceError e) {
            System.err.println("cannot execute GVIM_EXE");
            return;
        }
        System.out.println();
        String ibrowser = System.getenv("BROWSER_EXE");
        // BROWSER_EXE comes from the environment, not the config file; a missing value only warns,
        // and a failed browser run prints its error without stopping the remaining checks.
        if ( ibrowser == null ) 
            System.out.println("warning: BROWSER_EXE not set");
        else {
            System.out.println("testing BROWSER_EXE ... you should see a browser window.  If so, close it.");
            String[] cmdarray5 = {ibrowser};
            try {
                ExeMethods.executeCatCmdLine(cmdarray5);
            } catch ( ExecutionError | ConformanceError e ) {
                System.err.println("BROWSER error -- manually verify ");
                System.err.println(e.getMessage());
            }
        }
        System.out.format("%s","\n\n");
        System.out.println("testing violet ... you should see a browser window.  If so, close it.");
        // violet is started without waiting for it
        String[] cmdarray6 = {"java","com.horstmann.violet.UMLEditor"};
        try { 
            ExeMethods.silentExe(cmdarray6);
        } catch ( ExecutionError | ConformanceError e) {
            System.err.println("cannot execute violet: "+e.getMessage());
            return;
        }
        System.out.println();
        /* Piecewise, test for the JAR files */
        try {
            LinkedList<String> mylist = new LinkedList<>();
            recursiveFind(Main.CATLIB,mylist);
            // An unset CLASSPATH counts as empty, so every jar is then reported missing; the match
            // is by substring, so a jar name anywhere in the text counts as present.
            String cp = System.getenv().getOrDefault("CLASSPATH", "");
            boolean allPresent = true;
            for ( String jar : mylist ) {
                if ( !cp.contains(jar) ) {
                    System.err.format("jar file %s missing from CLASSPATH\n",jar);
                    allPresent = false;
                }
            }
            System.out.format("%s","\n\n");
            // Every missing jar is listed first, and only then does the check stop without the
            // ready message.
            if ( !allPresent ) return;
        } catch (ConformanceError | ExecutionError | IOException e) {
            System.err.println("C36: error in checking presence of jar files "+e.getMessage());
            return;
        }
        System.out.println();
        System.out.println("ElsaZa is Ready to Use!");
        System.out.println("run ElsaZa.Clean to remove debugging/execution files");
    }
    
    /**
     * looks for all .jar files in a given directory tree and makes a list
     * @param fileName
     * @param list 
     */
    
    public static void recursiveFind(String fileName,LinkedList<String> list) 
            throws IOException {
	File file = new File(fileName);
	if (file.isDirectory()) {
            // Only bare file names are collected, not paths; child paths are joined with a
            // backslash, and a path that is not a directory adds nothing.
            String[] files = file.list();
            for (String temp : files) {
                // Any entry not ending in .jar is recursed into, so plain files are visited and
                // add nothing.
                if ( temp.endsWith(".jar") ) 
		list.add(temp);
                else recursiveFind(fileName + "\\" + temp,list);
            }
	} 
    }

}
