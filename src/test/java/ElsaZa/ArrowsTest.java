/*
 * Tests arrows against the temporary metamodel. The cases are an ad hoc path that copies people
 * into a replica domain and renames the result, a shell-script arrow including one that floods
 * stdout, and a Java arrow with its failure. They also cover the error for an unbound input and
 * file-name parsing in folders whose names hold dots.
 */
package ElsaZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ElsaZa.Arrows.AorP;
import ElsaZa.Arrows.ArrowPath;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.jupiter.api.Test;

public class ArrowsTest {

    @Test
    void adHocMoveAndRename() throws Exception {
        String people = Metamodel.make("person(ann, 30).\n");
        Var.put(CTO.make(people));
        // The path text moves people into the replica domain people_2, then appends x to the
        // file's name; validate returns an empty string when the path is well formed.
        ArrowPath p = new ArrowPath("people>people_2.people_2+x");
        assertEquals("", p.validate());
        p.execute();
        assertTrue(Metamodel.read("family.people_2.pl").contains("person(ann, 30)."));
        String renamed = Metamodel.dir + "familyx.people_2.pl";
        assertEquals(renamed, Var.get("people_2").fullName());
        assertTrue(Metamodel.read(renamed).contains("person(ann, 30)."));
        // a typed object renames its whole file, domain and extension kept
        CTO c = Var.get("people_2");
        // rename takes the new name without domain and extension, so kin becomes kin.people_2.pl.
        c.rename(Metamodel.dir + "kin");
        assertTrue(Metamodel.read("kin.people_2.pl").contains("person(ann, 30)."));
        assertEquals(Metamodel.dir + "kin.people_2.pl", c.fullName());
    }

    @Test
    void exeArrowOnTxtDomain() throws Exception {
        String people = Metamodel.make("person(ann, 30).\nperson(bob, 3).\n");
        Var.put(CTO.make(people));
        AorP.get("count").execute();
        assertEquals("2", Metamodel.read(Var.get("lines").fullName()).trim());
        // more on stdout than a pipe holds, while stderr stays open
        Metamodel.write("count.sh", "#!/bin/sh\nseq 30000\nwc -l < \"$1\" > \"$2\"\n");
        PrintStream out = System.out;
        // stdout is swapped for a buffer so those lines stay out of the test log, and it is put
        // back in finally.
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> AorP.get("count").execute());
        } finally {
            System.setOut(out);
        }
    }

    @Test
    void javaArrowAndItsFailureOnStderr() throws Exception {
        Metamodel.make("");
        Metamodel.write("family.lines.txt", "hello\n");
        Var.put(CTO.make(Metamodel.dir + "family.lines.txt"));
        AorP.get("upper").execute();
        assertEquals("HELLO\n", Metamodel.read("family.shout.txt"));

        Var.clear();
        Metamodel.write("other.lines.txt", "fail\n");
        Var.put(CTO.make(Metamodel.dir + "other.lines.txt"));
        // The Java class refuses the input "fail" on stderr; afterwards the error file must hold
        // its message and no shout file may be bound.
        assertThrows(ExecutionError.class, () -> AorP.get("upper").execute());
        assertTrue(Metamodel.read(Main.errorMsgFile()).contains("UpperCase refuses"));
        assertNull(Var.get("shout"));
    }

    @Test
    void unboundInputNamesArrowAndDomain() throws Exception {
        Metamodel.make("");
        // Nothing is bound to people, so preparing the arrow already fails.
        ExecutionError e = assertThrows(ExecutionError.class, () -> AorP.get("toAdults").startComputingIOArray());
        assertTrue(e.getMessage().contains("toAdults") && e.getMessage().contains("people"), e.getMessage());
    }

    @Test
    void fileNamesInDottedFolders() {
        // Only the last path part is split on dots, so dotted folders stay in the name; a file
        // with a single dot before pl has no domain and is rejected.
        CTO c = CTO.make("/tmp/my.models/x.y/a.people.pl");
        assertEquals("/tmp/my.models/x.y/a", c.name());
        assertEquals("people", c.dom());
        assertEquals("pl", c.ext());
        assertEquals("a.people.pl", c.toFile().getName());
        assertThrows(ExecutionError.class, () -> CTO.make("/tmp/my.models/a.pl"));
    }
}
