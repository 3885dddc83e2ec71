/*
 * Copies an input CTO's file into another replica of the same base domain, keeping its name. In
 * the GUI it clears schema, arrow file and I/O array, so no pane is opened.
 */
package ElsaZa.Arrows;

import ElsaZa.CTO;
import ElsaZa.ConformanceError;
import ElsaZa.Domains.Domain;
import ElsaZa.ExecutionError;
import ElsaZa.Main;
import ElsaZa.Var;

import MilaTor.MainGui;

/**
 * CatLite ArrowMove class (extends Arrow class)
 */
public class ArrowMove extends Arrow {

    public ArrowMove(String name, String domain, String range) {
	super(name, domain, range);
	// Both checks run only after super has already entered the arrow in the dictionary.
	if (! Domain.getBaseName(domain).equals(Domain.getBaseName(range))) {
	    Main.error("domain and range of arrow move must have the same domain base, not " + domain + ">" + range);
	}
	if (domain.equals(range)) {
	    Main.error("domain and range of arrow move must be different, not " + domain + ">" + range);
	}
    }
    
@Override
    public void execute() throws ExecutionError, ConformanceError {
	CTO  input = Var.get(domains[0], this);
	Domain d = Domain.get(ranges[0]);
	CTO  output = new CTO(input.name(), d.dom(), d.ext());
	// Registered before the copy, so a failed copy leaves the binding in place.
	Var.put(ranges[0],output);			    
	copyfile(input.fullName(), output.fullName());
    }
    
    @Override 
	public void startComputingIOArray()
	{
	clearSchemaAndConform();
	MainGui.arrowFile = null;
	MainGui.io = null;
	}  
}
