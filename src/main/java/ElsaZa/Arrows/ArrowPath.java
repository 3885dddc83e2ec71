package ElsaZa.Arrows;

import ElsaZa.ConformanceError;
import ElsaZa.Domains.Domain;
import ElsaZa.ExecutionError;
import ElsaZa.Main;

import MilaTor.MainGui;

import java.io.PrintStream;

/**
 * CatLite arrow path class (extends AorP)
 */
public class ArrowPath extends AorP {
    String name;
    String[] body;
    String path;
    /**
     * constructor for general path
     * @param name path name
     * @param path path text
     */
    public ArrowPath(String name, String path) {
	this.name = name;
	// Named paths are parsed with parseBody and entered in the dictionary. Ad hoc paths use
	// partition and are never entered.
	this.body = PathParse.parseBody(path);
	this.path = path;
	AorP.enter(name, this);
    }
    /**
     * Builds an ad hoc path from a line
     * @param line arrows of the path
     */
    public ArrowPath(String line) {
	// Not entered in the dictionary, so any number of ad hoc paths can exist at once.
	name = "ad hoc";
	body = PathParse.partition(line);
	path = line;
	
    }
    public static ArrowPath make(String line) {
	PathParse p = new PathParse(line);
	return p.parse();
    }

    /**
     * raw path (not expanded)
     * @return value of path
     */
    public String path() { return path; }
    @Override
    public String toString() {
	// body must hold at least one step.
	String b = body[0]; 
	for(int i=1; i<body.length; i++) b = b + "." + body[i];
	return name + " = " + b + ";";
    }
    
    @Override
    public void execute() throws ExecutionError, ConformanceError {
	String errMsg = "in path " + name;
	// Unknown step names are built on the fly as move, rename or conform arrows. Steps run in
	// order, and an exception stops the remaining steps.
	for (String an : body) { AorP a = AorP.get(an); if (a == null ) { a = returnAdHocArrow(an,errMsg); }  a.execute(); }
    }
    @Override
    public void validate(PrintStream ps) {
	String result = validate();
	if (result.equals("")) return; else ps.println(result);
    }
/**
 * @return information to be displayed on screen
 */
    public  String validate()  {
	String result = "";
	for(String i : this.body) {
	    AorP a = AorP.get(i);
	    if (a == null) {
		// Unknown names pass if they carry an ad hoc marker. Their domains are only checked when
		// the arrow is built.
		boolean good = i.contains(">") || i.contains("+") || i.contains("?") ;
		if (! good) { result += "unrecognizable arrow " + i + " in path " + name + "\n"; }
	    }
	    if (a instanceof ArrowPath) { result +=((ArrowPath)a).validate(); }
	}
	return result;
    }

/**
 * used by "returnAdHocArrow"
 * @param d domain name (with or without suffix)
 * @param a arrow name for use in error message
 */
public static void doesDomainExist(String d, String a) {
    String baseDomainName = Domain.getBaseName(d);
    Domain aDomain = Domain.get(baseDomainName);
    if (aDomain == null) {
	Main.error("unrecognizable domain " + d + " in move arrow " + a);
    }
    if (Domain.get(d) == null) {
	// A suffixed domain whose base exists gets a replica the first time it is used.
	Domain.makeReplica(d);
    }   
}	
    
    /**
     * @return name of path
     */
  
@Override
public String name() { 
    return name;
}
    
    
    
    enum AdHocArrowType { move, rename, conform, bad };

/**
 * @param i arrow name
 * @param pathName path name
 * @return ad hoc arrow
 */
    public static Arrow returnAdHocArrow(String i, String pathName){
    	// Markers are tested in order ">", "+", "?", so "A>B+c" is treated as a move.
    	AdHocArrowType at = 
	    i.contains(">") ? AdHocArrowType.move : 
    	    i.contains("+") ? AdHocArrowType.rename :
    	    i.contains("?") ? AdHocArrowType.conform  :
	    AdHocArrowType.bad;
    	switch(at) {
    	case move:   
    	    // "A>B" moves A to B. Any count of parts other than two falls through to the error.
    	    String[] parts = i.split(">");
    	    if (parts.length != 2) break;
    	    doesDomainExist(parts[0],i);
    	    doesDomainExist(parts[1],i);
    	    // The constructor enters the arrow under its full text, so later uses of the same text
    	    // find it in the dictionary.
    	    return new ArrowMove(i,parts[0],parts[1]);
    	case rename:
    	    parts = i.split("\\+");
    	    if (parts.length != 2) break;
    	    doesDomainExist(parts[0],i);
    	    // "A+x" renames A by appending "x". Domain and range are both A.
    	    return new ArrowRename(i,parts[0],parts[0],parts[1]);
    	case conform: 
    	    parts = i.split("\\?");
    	    // "A?" splits to just ["A"] because trailing empty strings are dropped. "A?B" gives
    	    // two parts and is rejected.
    	    if (parts.length != 1) break;
    	    doesDomainExist(parts[0],i);
    	    return new ArrowConform(i,parts[0],parts[0]);
    	default: 
    	}
    	// Reached for bad or misshapen steps. null is returned after the report.
    	Main.error("unrecognizable arrow " + i + " in path " + pathName);
	return null;
    }

    
    /**
     * return path expanded
     * @return path expanded
     */
public AorP[] getPath() {
    AorP[] pth = new AorP[body.length];
    int i = 0;
    // Like execute, but collects the arrows without running them. Ad hoc arrows are still created
    // and entered.
    for (String an : this.body) { AorP a = AorP.get(an); if (a == null) {a = returnAdHocArrow(an, name); }  pth[i++] = a; }
    return pth;
}
@Override
public void startComputingIOArray()
{
	clearSchemaAndConform();
        MainGui.arrowFile = null;
        MainGui.io = null;	
}


@Override
public void finishComputingIOArray() 
{
    // Paths leave io null, so there is never a last slot to fill.
    throw new java.lang.UnsupportedOperationException("Should Never Be Called");
}



 

}
