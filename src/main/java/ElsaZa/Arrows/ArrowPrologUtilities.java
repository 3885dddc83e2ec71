package ElsaZa.Arrows;

import ElsaZa.CTO;
import ElsaZa.Domains.Domain;
import ElsaZa.ExecutionError;
import ElsaZa.Main;
import ElsaZa.Var;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

/** CatLite ArrowPrologUtility class; extends Arrow class
 */
abstract public class ArrowPrologUtilities extends Arrow {
    
    public ArrowPrologUtilities(String name, String domain, String range) {
	super(name,domain,range);
    }
    
    /**
     * Get input CTO in a useful form
     * Creates a merged file with the inputs if more than one input
     * Returns the single file if only one input
     * @param arrow arrow (referenced in error message)
     * @return one or more inputs
     */
    public CTO getInputCTO(AorP arrow) {
	CTO input;
	// A single input is used directly. Several inputs are merged into "Exe.X.pl".
	if (domains.length == 1) {
	    input = Var.get(domains[0], arrow);
	} else {
	    CTO[] inputs = new CTO[domains.length];
	    for (int i=0; i<domains.length; i++) {
		inputs[i] = Var.get(domains[i], arrow);
	    }
	    input = mergeCTOs("% code to implement arrow " + name, inputs, System.err);
	}
	return input;
    }
    
    /**
     * Creates a CTO with the name of the first input in the range domain
     * @param arrow arrow (used in error message)
     * @return new CTO
     */
    public  CTO getOutputCTO(AorP arrow) {
	Domain od = Domain.get(ranges[0]);
	CTO firstArg = Var.get(domains[0], arrow);
	// The output keeps the first input's name with the range's dom and ext. Input "foo" and a
	// range with dom D and ext pl give foo, D, pl.
	return new CTO(firstArg.name(), od.dom(), od.ext());
    }
    
    
/**
 * merge CTOs into a new CTO with name = "Exe", dom = "X" and ext = "pl"
 * @param commentHeader what to put on the first line of file
 * @param listOfCTOs list of CTOs to include
 * @param eps stream for error messages
 * @return new CTO
 */
   
    public CTO mergeCTOs(String commentHeader, CTO[] listOfCTOs, PrintStream eps) {
	return mergeCTOs(commentHeader, listOfCTOs, "Exe", "X", "pl", eps);
    }
    
    
    public CTO mergeCTOs(String commentHeader, CTO[] listOfCTOs, String fileName, String dom, String ext, PrintStream eps) {
	// "Exe", "X", "pl" gives "Exe.X.pl", a relative path resolved against the working directory.
	String outputFile = fileName + "." + dom + "." + ext;
	try {
	    File f = new File(outputFile);
	    PrintStream ps = new PrintStream(f);
	    ps.format("%s\n\n",commentHeader);
	    // The file holds the header, a refresh clause that reconsults the file itself, then one
	    // directive loading each file in order. The closing "true." ends the chain, e.g.
	    // ":-['a'],['b'],true." for two files.
	    ps.format("refresh:-['%s'].\n\n:-",outputFile);
	    for(CTO i : listOfCTOs) {
		ps.format("['%s'],",i.fullName());
	    }
	    ps.format("true.\n");
	    ps.flush();
	    ps.close();
	} catch(FileNotFoundException e) {
	    // An open failure becomes an ExecutionError prefixed "C2: ".
	    throw new ExecutionError("C2: unable to open "+ outputFile); 
	}
	return CTO.make(outputFile);
    }
    
    /**
     * merge prolog files into single X file
     * @param commentHeader comment to put at the top of the file
     * @param listOfFileNames list of prolog file names to merge
     * @param eps stream to collect error messages
     * @return a CTO representing input files
     */
    public static CTO mergeIntoX(String commentHeader, String[] listOfFileNames, PrintStream eps) {
	// The X variant writes to PLExeFile and the C variant to PLConFile, in the same format.
	return merge(commentHeader, listOfFileNames, Main.PLExeFile(), eps);
    }
    public static CTO mergeIntoC(String commentHeader, String[] listOfFileNames, PrintStream eps) {
	return merge(commentHeader, listOfFileNames, Main.PLConFile(), eps);
    }
    
    
/**
 * merge prolog files
 * @param commentHeader comment to put at the top of the file
 * @param listOfFileNames list of prolog file names to merge
 * @param outputFile name of output file
 * @param eps stream to collect error messages
 * @return a CTO representing input files
 */
    
        
    public static CTO merge(String commentHeader, String[] listOfFileNames, String outputFile, PrintStream eps) {
	try {
	    File f = new File(outputFile);
	    PrintStream ps = new PrintStream(f);
	    ps.format("%s\n\n",commentHeader);
	    // Same layout as mergeCTOs, but takes file names instead of CTOs.
	    ps.format("refresh:-['%s'].\n\n:-",outputFile);
	    for(String fileName : listOfFileNames) {
		ps.format("['%s'],",fileName);
	    }
	    ps.format("true.\n");
	    ps.flush();
	    ps.close();
	} catch(FileNotFoundException e) {
	    // An open failure becomes an ExecutionError prefixed "C3: ".
	    throw new ExecutionError("C3: unable to open "+ outputFile); 
	}
	return CTO.make(outputFile);
    } 
}
