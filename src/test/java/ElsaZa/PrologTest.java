/*
 * Tests the Prolog side end to end with SWI-Prolog: a path of two Prolog arrows and the databases
 * it produces, a conformance rule that fires, and a runtime error in a Prolog program. It also
 * covers ad hoc conformance checks and the environment checkers, including one run in a child JVM
 * without CLASSPATH.
 */
package ElsaZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ElsaZa.Arrows.AorP;
import ElsaZa.Arrows.ArrowPath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import org.junit.jupiter.api.Test;

public class PrologTest {

    @Test
    void prologArrowsProduceDatabasesThatReadBack() throws Exception {
        // The input holds quoted atoms. The written adults file has no blanks after commas, and
        // bob, aged 12, is filtered out by adultsOf.
        String people = Metamodel.make("person(ann, 30).\nperson('bob smith', 12).\nperson('cy', 40).\n");
        Var.put(CTO.make(people));
        AorP.get("all").execute();
        String adults = Metamodel.read(Var.get("adults").fullName());
        assertTrue(adults.contains("adult(ann,30).\n") && adults.contains("adult(cy,40).\n"), adults);
        assertTrue(!adults.contains("bob"), adults);
        // senior has no tuples, and still reads back in toNames
        assertEquals(Metamodel.dir + "family.names.pl", Var.get("names").fullName());
        String names = Metamodel.read(Var.get("names").fullName());
        assertTrue(names.contains("name(ann).\nname(cy).\n"), names);
    }

    @Test
    void brokenConformRuleIsReported() throws Exception {
        String people = Metamodel.make("person(ann, 30).\n");
        // adultsOf is replaced so each adult gets an age 40 below the person's: ann becomes 30 -
        // 40 = -10, which trips the young rule.
        Metamodel.write("libpl/adultsOf.pl", "adult(N, A) :- person(N, B), A is B - 40.\n");
        Metamodel.write("libpl/adults.conform.pl", "violation(young(N)) :- adult(N, A), A < 18.\n");
        Var.put(CTO.make(people));
        ConformanceError e = assertThrows(ConformanceError.class, () -> AorP.get("toAdults").execute());
        // A conformance failure carries the code prefix C51, and each violation term is written on
        // its own line to the conformance file.
        assertTrue(e.getMessage().startsWith("C51"), e.getMessage());
        assertEquals("young(ann)\n", Metamodel.read(Main.conformMsgFile()));
    }

    @Test
    void prologErrorIsReported() throws Exception {
        String people = Metamodel.make("person(ann, 30).\n");
        Var.put(CTO.make(people));
        ExecutionError e = assertThrows(ExecutionError.class, () -> AorP.get("bad").execute());
        // A Prolog runtime error surfaces as C1, and the interpreter's message about the unknown
        // predicate is left in the error file.
        assertTrue(e.getMessage().startsWith("C1"), e.getMessage());
        assertTrue(Metamodel.read(Main.errorMsgFile()).contains("undefined_thing/1"));
    }

    @Test
    void adHocConformanceCheck() throws Exception {
        String people = Metamodel.make("person(ann, -3).\n");
        Var.put(CTO.make(people));
        // The path "people?" is a bare conformance check of the bound people file; age -3 fires
        // negative_age.
        assertThrows(ConformanceError.class, () -> new ArrowPath("people?").execute());
        assertEquals("negative_age(ann)\n", Metamodel.read(Main.conformMsgFile()));
        // names.conform.pl has no rules at all
        Metamodel.write("x.names.pl", "name(ann).\n");
        Var.put(CTO.make(Metamodel.dir + "x.names.pl"));
        // A conform file with no rules must still load and pass.
        new ArrowPath("names?").execute();
    }

    @Test
    void checkEnvironmentLiteFindsSwipl() throws Exception {
        Metamodel.make("");
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            CheckEnvironmentLite.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(b.toString().startsWith("Testing SWIPL_EXE and CATLIB ... Stdout : SWI-Prolog is installed and runs\nOK"), b.toString());
    }

    @Test
    void checkEnvironmentRefusesWrongArgumentCount() {
        // A single argument is the wrong count and is refused with an error whose message begins
        // with C8.
        ExecutionError e = assertThrows(ExecutionError.class, () -> CheckEnvironment.doCheck(new String[] {"1"}));
        assertTrue(e.getMessage().startsWith("C8"));
    }

    @Test
    void checkEnvironmentWithoutClasspathReportsJars() throws Exception {
        // run in a folder that holds the classes, so java finds them with CLASSPATH unset
        Metamodel.make("");
        // The folder holding the compiled classes, found from the class's code source.
        File classes = new File(CheckEnvironment.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (String pkg : new String[] {"ElsaZa", "MilaTor"}) {
            // Symbolic links to the package folders let a java started in the temporary folder
            // find the classes through the default class path.
            Files.createSymbolicLink(Paths.get(Metamodel.dir + pkg), new File(classes, pkg).toPath());
        }
        String catlib = System.getenv("CATLIB");
        // A CATLIB copy holds the Prolog probe and an empty velocity.jar; SWIPL_WIN_EXE and
        // GVIM_EXE are set to true, a command that always succeeds.
        Metamodel.write("lib/libpl/swiplInstalled.pl", Metamodel.read(catlib + "/libpl/swiplInstalled.pl"));
        Metamodel.write("lib/velocity.jar", "");
        Metamodel.write("config.properties", "CATLIB=" + Metamodel.dir + "lib\nSWIPL_WIN_EXE=true\nGVIM_EXE=true\n");
        ProcessBuilder pb = new ProcessBuilder("java", "ElsaZa.CheckEnvironment");
        pb.directory(new File(Metamodel.dir)).redirectErrorStream(true);
        // CLASSPATH is removed from the child's environment, and the stubs folder under the real
        // CATLIB is put first on PATH.
        pb.environment().remove("CLASSPATH");
        pb.environment().put("PATH", catlib + "/stubs:" + System.getenv("PATH"));
        Process p = pb.start();
        // Reads the child's merged output whole, since the \A delimiter matches only at the start
        // of input.
        String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
        assertEquals(0, p.waitFor(), out);
        // The child must exit with 0 and still report the jar as missing from CLASSPATH.
        assertTrue(out.contains("jar file velocity.jar missing from CLASSPATH"), out);
    }
}
