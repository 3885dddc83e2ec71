/*
 * Checks the CTO bound to the first domain against its domain, creating no file. For the GUI it
 * sets the range's schema paths and fills the input panes.
 */
package ElsaZa.Arrows;

import ElsaZa.CTO;
import ElsaZa.ConformanceError;
import ElsaZa.ExecutionError;
import ElsaZa.Var;

import MilaTor.MainGui;

/**
 * CatLite ArrowConform class (extends Arrow)
 */
public class ArrowConform extends Arrow {
    public ArrowConform(String name, String domain, String range) {
	super(name,domain,range);
    }
    public void execute() throws ExecutionError, ConformanceError {
	CTO input = Var.get(domains[0],this);
	input.conform();
    }
    @Override
    public void startComputingIOArray() 
    {
        setSchemaAndConform();
        MainGui.arrowFile = null;
        computePartialIoArray();
    }
    
}
