/*
 * Runs a Prolog file with SWI-Prolog. A merged loader file lists the core and metamodel libraries
 * plus the input files. A one-line script then loads it and sends the output of run to a new CTO
 * file. On success the output is registered and conformance-checked; for the GUI the arrow's
 * Prolog file is shown.
 */
package ElsaZa.Arrows;

import ElsaZa.CTO;
import ElsaZa.ConformanceError;
import ElsaZa.Domains.Domain;
import ElsaZa.ExeMethods;
import ElsaZa.ExecutionError;
import ElsaZa.Main;
import ElsaZa.Var;

import MilaTor.MainGui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * CatLite ArrowProlog class (extends PrologUtilities class)
 * Execution uses "executeCatCmdLine"
 */
public class ArrowProlog extends ArrowPrologUtilities {
    
    String prologFile;

    public ArrowProlog(String name, String domain, String range, String prologFile) {
	super(name,domain,range);
	this.prologFile = prologFile;
    }
    
private String libplm(String name) { return libpl(name, Main.METAMODEL_PATH); }
private String libplc(String name) { return libpl(name, Main.CORE_PATH); }
/**
 * Appends ".pl" only when absent, so "foo" and "foo.pl" both give path + "libpl/foo.pl".
 */
private String libpl(String name, String path) {
    String x = path + "libpl/" + name;
    if (x.endsWith(".pl")) return x;
    return x + ".pl"; 
}

    @Override
    public void execute() throws ExecutionError, ConformanceError {
			// Five extra slots: discontiguous first, then inputs, the arrow's file, the range
			// schema, print and run.
			String[] fileInputs = new String[domains.length + 5];
			int index = 0;
			fileInputs[index++] = libplc("discontiguous");
			for(String d : this.domains) {
			    CTO in = Var.get(d, this);
			    fileInputs[index++] = in.fullName();
				}
			fileInputs[index++] = libplm(prologFile);
			fileInputs[index++] = libplm(ranges[0]+".schema");
			fileInputs[index++] = libplc("print");
			fileInputs[index++] = libplc("run");
			// The merged file is written to Main.PLExeFile and lists each entry in this order.
			CTO input = mergeIntoX("% code to execute arrow " + name(), fileInputs, System.err);
			CTO  tmp = Var.get(domains[0], this);
			Domain out = Domain.get(ranges[0]);
			CTO o = out.computeNewCTOGivenCTO(tmp);
			try {
			    PrintStream ps = new PrintStream(Main.scriptFile());
			    // tell redirects Prolog output to the output CTO file, so what run prints becomes
			    // its contents.
			    ps.print(":-['" + Main.normalizePath(input.fullName()) 
				     + "'],tell('" + Main.normalizePath(o.fullName()) + "'),run,told,halt."
					);
			    ps.flush();
			    ps.close();
			} catch(FileNotFoundException e) {
			    System.err.println(e.getMessage());
			    // If the script cannot be written, nothing runs or is registered, and the
			    // ExecutionError stops the path.
			    Main.error(e);
			}
			// -f makes SWI-Prolog load the script as its init file, whose directive runs
			// everything and halts.
			String[] cmdarray = new String[] { Main.SWIPL_EXE, "--quiet", "-f", Main.scriptFile() };
			try {
			    ExeMethods.executeCatCmdLine(cmdarray);
			}
			catch (ExecutionError | ConformanceError e)
			{
			    System.err.format("CatLite halts -- SWI Prolog Errors detected\n");
			    System.err.format("consult %s\n", Main.errorMsgFile());
			    System.err.format("debug this prolog file:  %s\n",input.fullName());
			    System.err.println(e.getMessage());
			    // Rethrowing skips Var.put, so a failed run never binds the output.
			    throw new ExecutionError("C1: " + e.getMessage());
			}
			Var.put(o);
			o.conform();
	    }
    
    

    
/**
 * determine if prolog file exists
 * @param ps the stream to which error messages should be directed
 */
    public void validate(PrintStream ps) {
	super.validate(ps);
	// Looks under METAMODEL_PATH/libpl, the same place execute loads it from.
	File f = new File(libplm(prologFile));
	if (! f.exists()) {
	    ps.println("cannot find prolog file " + prologFile);
	}
    }
	public void startComputingIOArray()
	{
		setSchemaAndConform();
		// The GUI shows this arrow's Prolog file under METAMODEL_PATH/libpl, the one execute
		// loads.
		MainGui.arrowFile = libplm(prologFile);     
	    computePartialIoArray(); 
	}
}
