package ElsaZa.Arrows;

import ElsaZa.ConformanceError;
import ElsaZa.ExecutionError;
import ElsaZa.Main;

import MilaTor.MainGui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * CatLite Arrow Or Path
 * 
 * This is the abstract super class of all arrows and paths
 */
abstract public class AorP implements Arw, Serializable  {	
    
/**
 * global dictionary mapping names of arrows to Arrow objects
 */
    private static HashMap<String,AorP> dictionary = new HashMap<String,AorP>();
/**
 * allows the dictionary to be serialized
 * @return contents of dictonary
 */
    public static HashMap<String,AorP> getContents() { return dictionary; }
/**
 * allows the dictionary to be restored after serialization
 * @param x new value of dictionary
 */    
    public static void putContents(HashMap<String,AorP> x) { dictionary = x; }
/**
 * get binding of name in dictionary
 * @param name
 * @return value
 */
    public static AorP get(String name) { 
	return dictionary.get(name);
    }

/**
 * Initialize dictionary -- reset dictionary contents
 */
    public static void init() { dictionary = new HashMap<String,AorP>(); }

/**
 * Enter a name into the dictionary
 * @param name the name of the arrow
 * @param me the arrow object itself
 * @return the argument
 */ 
    public static AorP enter(String name,AorP me) {
	// Arrows, paths and domain-named entries share one namespace. The first name registered wins;
	// a later duplicate is reported, not stored, and null is returned.
	AorP x = dictionary.get(name);
	if (x == null) {
	    dictionary.put(name, me);
	} else {
	    Main.error("duplicate domain, arrow, or path name: " + name);
	    return null;
	}
	return me;
    }
/**
 * Apply "validate" method to all values in dictionary
 * @param ps Stream to collect error messages
 */
    public static void validateAll(PrintStream ps) {
	// Each entry writes its own problems to ps. HashMap order decides the message order, so it is
	// not fixed.
	for (AorP i : dictionary.values()) i.validate(ps);
    }
/**
 * Size of dictionary
 * @return number of elements in dictionary
 */
    public static int size() { return dictionary.size(); }
/**
 * Dump all information in dictionary to screen in human readable form -- for debugging
 */
    public static void dump() {
	System.out.println("Dump of ADoP dictionary contents");
	for (Map.Entry<String,AorP> c: dictionary.entrySet())  {
	    System.out.println(c.getKey() + " " + c.getValue());
	}
	System.out.println();
    }
    
   
    /**
     * copy contents of file to PrintStream -- used in file manipulation methods of extended classes
     * @param filename file to copy to ps
     * @param ps end point of copy operation
     */
    protected static void addOn(String filename, PrintStream ps) {
	// A missing or unreadable file is reported through Main.error rather than thrown. The header
	// line has already been written by then.
	try {
	    ps.format("/*----------%s----------*/\n\n", filename);
	    BufferedReader br = new BufferedReader(new FileReader(filename));
	    while(true) {
		String line = br.readLine();
		if (line == null) break;
		ps.format("%s\n", line);
	    }
	    br.close();
	} catch(IOException e) { Main.error("file not found: " + filename); }
    }
    
    public abstract String name(); 
    public abstract void execute() throws ExecutionError, ConformanceError;
    public abstract String toString();
    public abstract void validate(PrintStream ps);
    /**
     * Subclasses set MainGui.io, arrowFile and the schema targets here. finishComputingIOArray
     * then fills the last io slot.
     */
    public abstract void startComputingIOArray(); 
    
    /**
     * Completes the I/O array started by startComputingIOArray.
     */
    public abstract void finishComputingIOArray();

    /**
     * Clears both GUI targets together, for arrows and paths with no schema and conform file to
     * show.
     */
    protected void clearSchemaAndConform() {
	MainGui.targetSchema  = null;
	MainGui.targetConform = null;
    }

}
