package ElsaZa.Arrows;

import ElsaZa.CTO;
import ElsaZa.ConformanceError;
import ElsaZa.ExecutionError;
import ElsaZa.Var;

import MilaTor.MainGui;

/**
 * CatLite ArrowRename class (extends Arrow class)
 */
public class ArrowRename extends Arrow {
    String extra;
    
    /**
 * @param name arrow name
 * @param domain input domain name
 * @param range output domain name
 * @param extra extra information for this arrow
 */
    public ArrowRename(String name, String domain, String range, String extra) {
	super(name,domain,range);
	this.extra = extra;
    }
    
    @Override
    public void execute() throws ExecutionError, ConformanceError {  
	CTO input = Var.get(domains[0], this);
	// extra is appended to the name before dom and ext. Name "m", extra "2", dom D and ext pl give
	// "m2.D.pl", in the input's own domain.
	String  newfilename = input.name() + extra + "." + input.dom() + "." + input.ext();
	copyfile(input.fullName(),newfilename);
	// The new file is registered only after the copy.
	Var.put(CTO.make(newfilename));
    }
    

	@Override
	public void startComputingIOArray() 
	{
		clearSchemaAndConform();
        MainGui.arrowFile = null;
        // Renames show no file windows.
        MainGui.io = null;		
	}
}
