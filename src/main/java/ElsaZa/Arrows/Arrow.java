/*
 * Defines an arrow with named input domains and output (range) domains, parsed from "*"-separated
 * text and entered into the shared AorP dictionary when it is built. Subclasses override execute;
 * this class supplies validation against the domain registry, a text form, file copying, and
 * helpers that fill MainGui's static fields. For the GUI, a subclass's startComputingIOArray fills
 * the command array through computePartialIoArray, leaving the last slot empty.
 * finishComputingIOArray then fills that slot.
 */
package ElsaZa.Arrows;

import ElsaZa.CTO;
import ElsaZa.ConformanceError;
import ElsaZa.Domains.Domain;
import ElsaZa.ExecutionError;
import ElsaZa.Main;
import ElsaZa.Var;

import MilaTor.MainGui;

import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * CatLite Arrow Class (extends AorP)
 */
public class Arrow extends AorP {
    
    protected String name;
    protected String domains[];
    protected String ranges[];
    public Arrow() { }
    public Arrow(String name, String domain, String range) {
	this.name = name;
	this.domains = parseObject(domain,name);
	this.ranges  = parseObject(range,name);
	enter(name,this);
    }
    public void execute() throws ExecutionError, ConformanceError {
	Main.error("Arrow.execute is called -- should always be overrridden!");
    }
    public String name() { return name; }
    public String[] domains() { return domains; }
    public String[] ranges() { return ranges; }
    
    /**
     * Domains are joined by "*" and ranges follow "->"; for name f, domains {A,B} and range {C}
     * the result is "f:A*B->C".
     */
    public String toString() { 
	String path = name() + ":";
	String times = "";
	for (String i : domains()) {
	    path = path + times + i;
	    times = "*";
	}
	times = "->";
	for (String j : ranges()) {
	    path = path + times + j;
	    times = "*";
	}
	return path; 
    }
/**
 * Validate that this arrow is validly constructible in CatLite
 * @param ps error stream output -- "validate" is called on all arrows in dictionary
 */
    public void validate(PrintStream ps) {
	AorP a = AorP.get(name);
	// Fails both when the name is unbound and when it is bound to a path or other non-Arrow entry.
	if (a == null || ! (a instanceof Arrow)) ps.println("arrow not in dictionary: "+name);
	subvalidate(domains,ps);
	subvalidate(ranges,ps);
	unique(ps);
    }
    
    private void subvalidate(String[] array, PrintStream ps) {
	for (String i : array) {
	    // Suffixed names such as A_x are checked by their base domain name.
	    if (i.contains("_")) { i = Domain.getBaseName(i); }
	    Domain d = Domain.get(i);
	    if (d == null ) {
		ps.println("undefined domain " + i);
	    }
	}
    }
    /**
     * Equal names are reported once for each matching pair across domains and ranges together.
     */
    private void unique(PrintStream ps) {
	String[] array = new String[domains.length+ranges.length];
	System.arraycopy(domains,0,array,0,domains.length);
	System.arraycopy(ranges,0,array,domains.length,ranges.length);
	for(int i=0; i<array.length; i++) {
	    for(int j=i+1; j<array.length; j++) {
		if (i != j && array[i].equals(array[j])) {
		    ps.format("arrow %s has multiple copies of a domain %s as arguments or result",name, array[i]);
		}
	    }
	}
    }
    
    public static String[] parseObject(String o, String name) {
	// Spaces are dropped before splitting, so " A * B " gives {"A","B"}.
	String oo = o.replace(" ", "");
	String[] domains = oo.split("\\*");
	for (String domain : domains) {
	    if (domain.equals("") || domain.startsWith("_")) Main.error("empty domain in arrow " + name);
	}
	return domains;
    }
 
/**
 * Copy contents of infile into outfile
 * @param in infile
 * @param out outfile
 */
    public void copyfile(String in, String out) {
	try {
	    PrintStream ps = new PrintStream(out);
	    addOn(in,ps);
	    ps.flush();
	    ps.close();
	} catch(FileNotFoundException e) { Main.error("unable to copy file " + in + "\n" + e.getMessage()); }
    }

    protected void computePartialIoArray()	
    {
	int size = domains().length;
	// For two domains the array has length 5: editor, "-O3", two input files, and a final slot
	// left null.
	String[] io = new String[size + 3];  // two elements for gvim; one for result
	io[0] = Main.GVIM_EXE;
        io[1] = "-O" + (size+1);
        String[] objs = domains();
        for(int i=0; i<size; i++) {
            CTO cto = Var.get(objs[i], this);
            io[i + 2] = cto.fullName();
        }	
        MainGui.io = io;
    }
    
    protected void setSchemaAndConform() {
    	// Only the first range decides the schema; a non-"pl" extension clears both targets to
    	// null.
    	String r = ranges[0];
    	Domain d = Domain.get(r);
    	if (d.ext().equals("pl"))
    	{
    		MainGui.targetSchema  = Main.METAMODEL_PATH + "/libpl/" + r + ".schema.pl";
    		MainGui.targetConform = Main.METAMODEL_PATH + "/libpl/" + r + ".conform.pl";
    	    }
    	else
    	{
    		clearSchemaAndConform();
    	}
    }
    
    

    @Override
    public void startComputingIOArray() 
    {
	// Every concrete arrow must override this, since the GUI calls it before
	// finishComputingIOArray.
	throw new java.lang.UnsupportedOperationException("only subclassed method should be called");
    }


    
    
    public void finishComputingIOArray() {    	
    	// Arrows that set io to null skip this step entirely.
    	if (MainGui.io != null) {
	    String[] objs = ranges();
	    CTO cto = Var.get(objs[0]); 
	    if (cto == null) {
		// With no CTO bound to the first range yet, the last pane shows the error message file.
		MainGui.io[MainGui.io.length-1] = Main.errorMsgFile();
	    } else {
		MainGui.io[MainGui.io.length-1] = cto.fullName();
	    }
	}	
    }

}
