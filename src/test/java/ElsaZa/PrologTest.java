package ElsaZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ElsaZa.Arrows.AorP;
import ElsaZa.Arrows.ArrowPath;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class PrologTest {

    @Test
    void prologArrowsProduceDatabasesThatReadBack() throws Exception {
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
        Metamodel.write("libpl/adultsOf.pl", "adult(N, A) :- person(N, B), A is B - 40.\n");
        Metamodel.write("libpl/adults.conform.pl", "violation(young(N)) :- adult(N, A), A < 18.\n");
        Var.put(CTO.make(people));
        ConformanceError e = assertThrows(ConformanceError.class, () -> AorP.get("toAdults").execute());
        assertTrue(e.getMessage().startsWith("C51"), e.getMessage());
        assertEquals("young(ann)\n", Metamodel.read(Main.conformMsgFile()));
    }

    @Test
    void prologErrorIsReported() throws Exception {
        String people = Metamodel.make("person(ann, 30).\n");
        Var.put(CTO.make(people));
        ExecutionError e = assertThrows(ExecutionError.class, () -> AorP.get("bad").execute());
        assertTrue(e.getMessage().startsWith("C1"), e.getMessage());
        assertTrue(Metamodel.read(Main.errorMsgFile()).contains("undefined_thing/1"));
    }

    @Test
    void adHocConformanceCheck() throws Exception {
        String people = Metamodel.make("person(ann, -3).\n");
        Var.put(CTO.make(people));
        assertThrows(ConformanceError.class, () -> new ArrowPath("people?").execute());
        assertEquals("negative_age(ann)\n", Metamodel.read(Main.conformMsgFile()));
        // names.conform.pl has no rules at all
        Metamodel.write("x.names.pl", "name(ann).\n");
        Var.put(CTO.make(Metamodel.dir + "x.names.pl"));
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
        ExecutionError e = assertThrows(ExecutionError.class, () -> CheckEnvironment.doCheck(new String[] {"1"}));
        assertTrue(e.getMessage().startsWith("C8"));
    }
}
