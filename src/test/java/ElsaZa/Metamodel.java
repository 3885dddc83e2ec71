/*
 * Test helper that builds a fresh metamodel for each test: a temporary folder with cat.lite,
 * Prolog schema, conformance and program files under libpl, a Velocity template under libvm, a
 * counting shell script and an input fact file. make points the working and metamodel folders at
 * it and reads cat.lite, so each test starts with newly built tables. write and read take paths
 * relative to that folder.
 */
package ElsaZa;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * a small metamodel in a new temporary working folder, read as the program reads it
 */
public class Metamodel {

    /**
     * Besides the domains there are seven arrows and two paths; bad calls an undefined predicate,
     * so broken is a path whose second step fails.
     */
    public static final String CAT_LITE = String.join("\n",
        "// test metamodel",
        "domain people pl", "domain adults pl", "domain names pl",
        "domain report txt", "domain lines txt", "domain shout txt",
        "",
        "prolog toAdults people adults adultsOf",
        "prolog toNames adults names namesOf",
        "prolog bad people adults badProg",
        "vm report adults report adults.vm",
        "exe count people lines count.sh",
        "java upper lines shout ElsaZa.UpperCase",
        "conform check people",
        "path all = toAdults.toNames;",
        "path broken = toAdults.bad;", "");

    /** the folder, with "/" at its end */
    public static String dir;

    /**
     * writes the metamodel and the input file family.people.pl (people given as Prolog facts),
     * makes the folder the working folder and reads cat.lite
     */
    public static String make(String people) throws IOException {
        // The folder prefix holds a dot, so every file lives in a dotted folder and file-name
        // parsing is exercised on each run.
        Path d = Files.createTempDirectory("mm.dotted");
        dir = d.toString() + "/";
        // The script is named by absolute path, so the exe arrow finds it whatever folder the
        // process runs in.
        write("cat.lite", CAT_LITE.replace("count.sh", dir + "count.sh"));
        write("libpl/people.schema.pl", "table(person, [name, age]).\n");
        write("libpl/people.conform.pl", "violation(negative_age(N)) :- person(N, A), A < 0.\n");
        write("libpl/adults.schema.pl", "table(adult, [name, age]).\ntable(senior, [name]).\n");
        write("libpl/adults.conform.pl", "% no rules\n");
        write("libpl/names.schema.pl", "table(name, [n]).\n");
        write("libpl/names.conform.pl", "");
        write("libpl/adultsOf.pl", "adult(N, A) :- person(N, A), A >= 18.\n");
        write("libpl/namesOf.pl", "name(N) :- adult(N, _).\nname(N) :- senior(N).\n");
        write("libpl/badProg.pl", "adult(N, A) :- person(N, A), undefined_thing(N).\n");
        write("libvm/adults.vm", "#foreach($a in $adult)\n$a.get(0) is $a.get(1)\n#end\n");
        write("count.sh", "#!/bin/sh\nwc -l < \"$1\" > \"$2\"\n");
        // The script must be executable to be run directly as a command.
        new File(dir + "count.sh").setExecutable(true);
        write("family.people.pl", people);
        // Set before initDictionaries, since it reads cat.lite under METAMODEL_PATH.
        Main.CURRENT_DIRECTORY = dir;
        Main.METAMODEL_PATH = dir;
        Main.initDictionaries();
        return dir + "family.people.pl";
    }

    public static void write(String name, String text) throws IOException {
        Path p = new File(dir + name).toPath();
        Files.createDirectories(p.getParent());
        Files.write(p, text.getBytes());
    }

    public static String read(String name) throws IOException {
        // Absolute names are read as given; others are taken relative to the folder.
        return new String(Files.readAllBytes(new File(name.startsWith("/") ? name : dir + name).toPath()));
    }
}
