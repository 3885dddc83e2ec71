package ElsaZa;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.swing.JOptionPane;

public class ExeMethods {
    
    /**
     * Written into CURRENT_DIRECTORY and overwritten on each call, so it holds only the last
     * command run.
     */
    final static String executedLine = "executedLine.bat";

    /**
     * execute the command line 
     * @exception ExecutionError if unable to execute
     * @param cmdarray -- run commands
     */
    public static void executeCatCmdLine(String[] cmdarray) 
         throws  ExecutionError, ConformanceError {
        String errorLine = "";
        boolean error = false;
        String command = "";
        for ( int i = 0; i < cmdarray.length; i++ ) {
            // Each argument is normalized in place, so the caller's array is changed.
            String tmp = Main.normalizePath(cmdarray[i]);
            cmdarray[i] = tmp;
            if ( i == 0 ) {
        	// Only the program path is quoted; for example {"a b/swipl","-f","s.txt"} gives "\"a
        	// b/swipl\" -f s.txt ".
        	command = '"' + tmp + '"' + ' '; // filenames with blanks !!!
        	 // to execute commands with filenames containing blanks
            }
            else command += tmp+" ";  // enforce normalized
        }
        // print command into executedLine.bat
        try {
            PrintStream eps = new PrintStream(Main.CURRENT_DIRECTORY+executedLine);
            eps.println(command);
            eps.close();
        } catch ( FileNotFoundException e) {
            throw new ExecutionError(
            "C4: cannot write executedLine.bat");
        }
       
        if ( Main.debug ) System.out.println("Command to Execute : " + command);
        Process p;
        try {
            p = exe(cmdarray);
            // Stored before the reads block, so stopProcess can destroy the process while it is
            // running.
            CTO.currentProcessExecuting = p;
            // Nothing is sent to the program: its input is closed, so a swipl whose script
            // stopped at an error leaves its top level instead of waiting for a query.
            p.getOutputStream().close();
            BufferedReader er = new BufferedReader(new InputStreamReader(
                    p.getErrorStream()));
            BufferedReader in = new BufferedReader(new InputStreamReader(p
                    .getInputStream()));
            String line;
            // stdout is read on its own thread while stderr is read here, so neither pipe fills
            // and blocks the program; any line on stderr, even a warning, marks the run as failed.
            IOException[] outError = new IOException[1];
            Thread out = new Thread(() -> {
                try {
                    String outLine;
                    while ((outLine = in.readLine()) != null) {
                        System.out.println("Stdout : " + outLine);
                    }
                } catch (IOException e) {
                    outError[0] = e;
                }
            });
            out.start();
            while ((line = er.readLine()) != null) {
                error = true;
                errorLine +=  line+ "\n";
            }
            out.join();
            if (outError[0] != null) throw outError[0];
            p.waitFor();
            p.destroy();
            // save errorLine in an error file if error found
        } catch (IOException | InterruptedException e) {
            // I/O or interrupt failures while running become a NonSilentError with code C5.
            throw new NonSilentError(
                    "C5: unable to execute arrow " + e.getMessage()
                            + "");
        } 
        if (error) {
            PrintStream ps;
            try {
            // The captured stderr replaces the error file that errorFree checks.
            ps = new PrintStream(Main.errorMsgFile());
            } catch (FileNotFoundException e) {
                throw new ExecutionError("C6: could not open "+
                        Main.errorMsgFile());
            }
            ps.print(errorLine);
            ps.flush();
            ps.close();
            throw new ExecutionError("C7: Consult file: "+Main.errorMsgFile());
        }
        return;
    }
    
    /**
     * On a launch failure it shows a fatal dialog and exits the JVM, so callers never see the
     * failure.
     */
    public static Process execute(String ... cmdarray) {
        try {
           return exe(cmdarray);
        } catch ( IOException e ) {
            JOptionPane.showMessageDialog(
                    MilaTor.Main.theGui, 
                    "cannot execute cmdarray "+makeString(cmdarray),
                    "Fatal Error!",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            return null;
        }
        
    }
    
    /**
     * Starts the process and returns at once, without waiting for it.
     */
    public static Process exe(String ... cmdarray) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(cmdarray);
        pb.environment();
        return pb.start();  
    }

    /**
     * starts the command without waiting for it; a launch failure throws ExecutionError
     */
    public static void silentExe(String ... cmdarray) {
        try {
            exe(cmdarray);  // violet needs to run in parallel !!!!
        } catch (IOException e) {
            throw new ExecutionError("C5: unable to execute " + makeString(cmdarray) + e.getMessage());
        }
    }

    public static String makeString(String[] cmd) {
        // Every element is followed by a blank; {"a","b"} gives "a b ".
        String out = "";
        for ( String x : cmd ) out = out + x + " ";
        return out;
    }
    
    
}
