/*
 * Runs a shorter environment check that tests the configured SWI-Prolog, Java and SWI-Prolog
 * window programs and starts violet, stopping at the first failure with a diagnosis. Each waited
 * step runs through ExeMethods.executeCatCmdLine, where any stderr line counts as failure.
 */
package ElsaZa;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class CheckEnvironmentLite {
    
    public static void main(String[] args) {
         doCheck(args);
    }
    
    public static void doCheck(String[] args) {
        // Three arguments give the single line the JAVA_EXE test expects, and any other nonzero
        // count throws.
        if (args.length == 3) {
            System.out.println("If you see this line, JAVA_EXE is correct.");
            return;
        }
        if (args.length != 0)
            throw new ExecutionError(
                    "C8: " + CheckEnvironmentLite.class.getName() + 
                            "called with incorrect number of arguments");
        Main.readConfigFile(); // guarantees environment is set up
        // First, check PATH SWIPL_EXE and CLASSPATH
        String swipl = Main.SWIPL_EXE;
        String filename = "script.txt";
        System.out.print("Testing SWIPL_EXE and CATLIB ... ");
        try {
            PrintStream ps = new PrintStream(filename);
            // The script in the current directory tells swipl to consult swiplInstalled from
            // CORE_PATH, call run and halt.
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
            // Warnings on stderr fail this test too, since executeCatCmdLine treats any stderr
            // line as an error.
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
        // the JAVA_EXE test reruns CheckEnvironment with three arguments
        System.out.print("Testing JAVA_EXE ... ");
        String java_exe = Main.JAVA_EXE;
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
        // cmd /c start launches the window program without waiting for the window to be closed.
        String[] cmdarray3 = {"cmd","/c","start",swiplwin,Main.CORE_PATH +"libpl/swiplInstalled.pl"};
        try { 
            ExeMethods.executeCatCmdLine(cmdarray3);
        } catch ( ExecutionError | ConformanceError e) {
            System.err.println("cannot execute SWIPL_WIN_EXE");
            return;
        }
        System.out.format("OK\n\n");
        System.out.println("testing violet ... you should see a browser window.  If so, close it.");
        // violet is started without waiting for it
        String[] cmdarray6 = {"java","com.horstmann.violet.UMLEditor"};
        try { 
            // silentExe only starts the program, so only a launch failure is caught, not a later
            // failure of violet.
            ExeMethods.silentExe(cmdarray6);
        } catch ( ExecutionError | ConformanceError e) {
            System.err.println("cannot execute violet: "+e.getMessage());
            return;
        }
        // Unlike CheckEnvironment, gvim, the browser and the CLASSPATH jars are not checked before
        // the ready message.
        System.out.println();
        System.out.println("ElsaZa is Ready to Use!");
        System.out.println("run ElsaZa.Clean to remove debugging/execution files");
    }
}
