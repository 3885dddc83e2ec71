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
 * CatLite ArrowExe class (extends ArrowPrologUtilities)
 * Execution uses "executeCatCmdLine"
 */
public class ArrowExe extends ArrowPrologUtilities
{
	String exePath;
    
    public ArrowExe(String name, String domainName, String rangeName,
			String exePath) 
    	{
		super(name, domainName, rangeName);
		this.exePath = exePath;
	}

	public void execute() throws ExecutionError,ConformanceError
    {
    	// The command is the executable, one path per input, then the output path; two inputs give
    	// length 4.
    	String cmd[] = new String[domains.length + 2];
	cmd[0] = exePath;
	int index = 1;
	for(String d : this.domains)
	    {
		CTO in = Var.get(d, this);
		cmd[index++] = Main.normalizePath(in.fullName());
	    }
	// Create the output CTO, but don't "commit" to it being in the dictionary unless the 
	// process terminates without error
	CTO first = Var.get(domains[0], this);
	Domain out = Domain.get(ranges[0]);
	// The output name comes from the first input.
	CTO o = out.computeNewCTOGivenCTO(first); 
	cmd[index++] = Main.normalizePath(o.fullName());
	try
	    {
		ExeMethods.executeCatCmdLine(cmd); 
	    }
	catch(ExecutionError | ConformanceError e) 
	    {
		System.err.format("CatLite halts\n");
		System.err.format("consult %s\n", Main.errorMsgFile());
		throw new ExecutionError("C1: " + e.getMessage()); 
	    }
	// The output is registered only after a clean run, then checked against its domain.
	Var.put(o);
	o.conform();
    }
    
    
    

/**
 * test to see that this arrow is constructable and its executable exists
 * @param eps the stream to which error messages should be directed
 */
    @Override
    public void validate(PrintStream eps) {
	super.validate(eps);
	File f = new File(exePath);
	// A missing executable is reported, not thrown, so validation goes on.
	if (! f.exists()) {
	    eps.println("cannot find executable " + exePath);
	}
    }
    
    @Override
    public void startComputingIOArray() 
    {
    	clearSchemaAndConform();
        MainGui.arrowFile = null;
        computePartialIoArray(); 
    }

}
