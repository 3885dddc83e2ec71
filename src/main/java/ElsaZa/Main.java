/*
 * Holds the program's global settings as static fields, the fixed names of the message and script
 * files in the working folder, and the reader of the metamodel file cat.lite. Settings start from
 * built-in defaults. readConfigFile replaces them from config.properties in the working folder,
 * and updateConfigFile writes the current values back under the same keys. initDictionaries
 * empties the arrow, domain and binding tables, rebuilds them from cat.lite under METAMODEL_PATH,
 * then calls AorP.validateAll with System.err. Errors are raised as an unchecked ExecutionError
 * through error.
 */
package ElsaZa;

import ElsaZa.Arrows.AorP;
import ElsaZa.Arrows.ArrowConform;
import ElsaZa.Arrows.ArrowExe;
import ElsaZa.Arrows.ArrowJava;
import ElsaZa.Arrows.ArrowPath;
import ElsaZa.Arrows.ArrowProlog;
import ElsaZa.Arrows.ArrowVm;
import ElsaZa.Domains.Domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * program settings (config.properties), file names of the working folder
 * and the reading of the metamodel (cat.lite)
 */
public class Main {

    public static boolean debug = false;

    /** working folder, with "/" separators and a trailing "/" */
    public static String CURRENT_DIRECTORY = dir(System.getProperty("user.dir"));

    public static String SWIPL_EXE      = "swipl";
    public static String SWIPL_WIN_EXE  = "swipl";
    public static String JAVA_EXE       = "java";
    public static String GVIM_EXE       = "gvim";
    public static String CATLIB         = catlibDefault();
    public static String CORE_PATH      = dir(CATLIB);
    public static String METAMODEL_PATH = CURRENT_DIRECTORY;
    public static String SAVE_LIST      = "";
    public static String ADVICE         = "";

    static final String configFile = "config.properties";

    /**
     * Every message file lives in the working folder, so changing CURRENT_DIRECTORY moves them
     * all; the tests rely on this when they point it at a temporary folder.
     */
    public static String errorMsgFile()   { return CURRENT_DIRECTORY + "error.txt"; }
    public static String conformMsgFile() { return CURRENT_DIRECTORY + "conformance.txt"; }
    public static String scriptFile()     { return CURRENT_DIRECTORY + "script.txt"; }
    public static String PLExeFile()      { return CURRENT_DIRECTORY + "Exe.X.pl"; }
    public static String PLConFile()      { return CURRENT_DIRECTORY + "Kon.X.pl"; }

    /**
     * Only turns backslashes into slashes: C:\m\a.pl becomes C:/m/a.pl.
     */
    public static String normalizePath(String path) { return path.replace("\\", "/"); }

    /** path with "/" separators and a trailing "/" */
    static String dir(String path) {
        // dir("/a/b") gives "/a/b/" and "/a/b/" is left as it is, so paths can be built by plain
        // concatenation.
        String p = normalizePath(path);
        return p.endsWith("/") ? p : p + "/";
    }

    /**
     * The CATLIB environment variable, or the folder the JVM started in when it is not set.
     */
    static String catlibDefault() {
        String c = System.getenv("CATLIB");
        return c == null ? System.getProperty("user.dir") : c;
    }

    /**
     * Never returns normally; callers such as PathParse.parse rely on the throw to stop before
     * they use a bad index or an empty name.
     */
    public static void error(String msg) {
        throw new ExecutionError(msg);
    }

    public static void error(Exception e) {
        throw new ExecutionError(e.getMessage());
    }

    /**
     * read config.properties of the working folder, if there is one;
     * a missing key takes its default
     */
    public static void readConfigFile() {
        Properties p = new Properties();
        File f = new File(CURRENT_DIRECTORY + configFile);
        // A missing config file is not an error; p then stays empty and every setting below takes
        // its default.
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                error(e);
            }
        }
        // Every field is reassigned, so a value set in code before this call is lost unless it was
        // saved with updateConfigFile; CORE_PATH and METAMODEL_PATH get a trailing slash through
        // dir.
        SWIPL_EXE      = p.getProperty("SWIPL_EXE", "swipl");
        SWIPL_WIN_EXE  = p.getProperty("SWIPL_WIN_EXE", "swipl");
        JAVA_EXE       = p.getProperty("JAVA_EXE", "java");
        GVIM_EXE       = p.getProperty("GVIM_EXE", "gvim");
        CATLIB         = p.getProperty("CATLIB", catlibDefault());
        CORE_PATH      = dir(CATLIB);
        METAMODEL_PATH = dir(p.getProperty("METAMODEL_PATH", CURRENT_DIRECTORY));
        SAVE_LIST      = p.getProperty("SAVE_LIST", "");
        ADVICE         = p.getProperty("ADVICE", "");
    }

    /**
     * write all settings back into config.properties of the working folder
     */
    public static void updateConfigFile(String comment) {
        Properties p = new Properties();
        p.setProperty("SWIPL_EXE", SWIPL_EXE);
        p.setProperty("SWIPL_WIN_EXE", SWIPL_WIN_EXE);
        p.setProperty("JAVA_EXE", JAVA_EXE);
        p.setProperty("GVIM_EXE", GVIM_EXE);
        p.setProperty("CATLIB", CATLIB);
        p.setProperty("METAMODEL_PATH", METAMODEL_PATH);
        p.setProperty("SAVE_LIST", SAVE_LIST);
        p.setProperty("ADVICE", ADVICE);
        // Overwrites the whole file, so only these eight keys remain in it.
        try (OutputStream out = new FileOutputStream(CURRENT_DIRECTORY + configFile)) {
            p.store(out, comment);
        } catch (IOException e) {
            error(e);
        }
    }

    /**
     * read the metamodel METAMODEL_PATH/cat.lite: its domains, arrows and paths
     */
    public static void initDictionaries() {
        // The three tables are emptied first so that reading a second metamodel does not mix in
        // domains, arrows or bindings of the first; otherwise Domain would reject a repeated name
        // as a duplicate.
        AorP.init();
        Domain.init();
        Var.clear();
        String catFile = METAMODEL_PATH + "cat.lite";
        try (BufferedReader br = new BufferedReader(new FileReader(catFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.equals("") || line.startsWith("//")) continue;
                // Lines are keyed by first word and word count, so "prolog toAdults people adults
                // adultsOf" becomes "prolog/5". A line with a known keyword but the wrong number
                // of words falls to the default and is an error.
                String[] w = line.split("\\s+");
                switch (w[0] + "/" + w.length) {
                case "domain/3":  new Domain(w[1], w[2]); break;
                case "prolog/5":  new ArrowProlog(w[1], w[2], w[3], w[4]); break;
                case "java/5":    new ArrowJava(w[1], w[2], w[3], w[4]); break;
                case "exe/5":     new ArrowExe(w[1], w[2], w[3], w[4]); break;
                case "vm/5":      new ArrowVm(w[1], w[2], w[3], w[4]); break;
                // A conform line names one domain, which is used as both domain and range.
                case "conform/3": new ArrowConform(w[1], w[2], w[2]); break;
                default:
                    // A path body may hold spaces, so its word count is not fixed; everything
                    // after the keyword "path" is handed on.
                    if (w[0].equals("path")) {
                        ArrowPath.make(line.substring(4));
                        break;
                    }
                    error("cannot read line of " + catFile + ": " + line);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable cat.lite ends here as an ExecutionError carrying the file
            // name.
            error("cannot read " + catFile + ": " + e.getMessage());
        }
        AorP.validateAll(System.err);
    }
}
