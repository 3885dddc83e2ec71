/*
 * Runs a named Java class as a separate process. Each input CTO file and a new output file path
 * are passed as arguments. Success is judged by an empty error message file; then the output is
 * registered and conformance-checked.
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
import java.io.PrintStream;

/**
 * CatLite ArrowJava class (extends Arrow)
 * Execution uses "executeCatCmdLine"
 */
public class ArrowJava extends Arrow {
    
    String javaExe;
    
    public ArrowJava(String name, String domain, String range, String javaExe) {
    	super(name,domain,range);
    	this.javaExe = javaExe;
        }
    
    @Override
    public void execute() throws ExecutionError, ConformanceError {
		File ef = new File(Main.errorMsgFile());
		// Removing the old file keeps leftovers from earlier runs from being read as this run's
		// failure.
		if (ef.exists()) ef.delete();
		String[] fileInputs = new String[domains.length + 1];
		int index = 0;
		for(String d : this.domains) {
		    CTO in = Var.get(d, this);
		    fileInputs[index++] = Main.normalizePath(in.fullName());
		}
		CTO first = Var.get(domains[0], this);
		Domain out = Domain.get(ranges[0]);
		// The output file takes the first input's name in the range domain.
		CTO o = out.computeNewCTOGivenCTO(first);
		fileInputs[index++] = Main.normalizePath(o.fullName());
		String firstargs[] = { Main.JAVA_EXE, javaExe };
		// Gives JAVA_EXE, class name, inputs, then output; e.g. {a,b} and {c} concat to {a,b,c}.
		String[] cmdarray = concat(firstargs,fileInputs);
		ExeMethods.executeCatCmdLine(cmdarray);  
		File e = new File(Main.errorMsgFile());
		// A failing run throws here, so the output is never registered.
		if (e.length() != 0) { gracefulExit(); }
		Var.put(o);
		o.conform();
	    }
    
    private void gracefulExit() {
	System.err.format("ElsaZa halts -- Java program (%s) failed execution\n",javaExe);
	System.err.format("consult %s for more information.\n",Main.errorMsgFile());
	throw new ExecutionError("C0: ElsaZa Halts");
    }
    
    public String[] concat(String[] ... list) {
	int size = 0;
	for (String[] i : list) { size += i.length; }
	String[] result = new String[size];
	int index = 0;
	for(String[] j: list) {
	    for (String k : j) { result[index++] = k; }
	}
	return result;
    }
    
    @Override
    public void validate(PrintStream ps) {
	super.validate(ps);
	try {
	    // The class must be loadable by this JVM's class loader.
	    Class.forName(javaExe);
	} catch (ClassNotFoundException e) {
	    ps.println("cannot find java executable: " + javaExe);
	}
    }


	@Override
	public void startComputingIOArray()
	{
		 setSchemaAndConform();
	        MainGui.arrowFile = null; 
		 computePartialIoArray();
	}
}
