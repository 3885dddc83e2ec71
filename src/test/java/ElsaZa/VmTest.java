/*
 * tests that build a metamodel directory with Metamodel.make, write extra files into it, and then
 * either run an arrow through AorP and check what it wrote, or run a cleanup class in a child JVM
 * and compare the files left behind. Each test calls Metamodel.make again, so each one starts from
 * a directory that holds the files that make puts there.
 */
package ElsaZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ElsaZa.Arrows.AorP;

import MilaTor.MainGui;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

public class VmTest {

    @Test
    void vmArrowWritesTemplateText() throws Exception {
        Metamodel.make("");
        Metamodel.write("family.adults.pl",
            ":- dynamic adult/2.\nadult(ann,30).\nadult('bob smith',42).\nsenior('bob smith').\n");
        Metamodel.write("libvm/adults.vm", "#foreach($a in $adult)$a.get(0) is $a.get(1); #end$senior.size()\n");
        Var.put(CTO.make(Metamodel.dir + "family.adults.pl"));
        AorP.get("report").startComputingIOArray();
        AorP.get("report").execute();
        // each adult fact becomes a list whose get(0) and get(1) are its arguments, so the loop
        // gives "ann is 30; bob smith is 42; ", with the quotes of 'bob smith' gone, and the one
        // senior fact makes $senior.size() print 1.
        assertEquals("ann is 30; bob smith is 42; 1\n", Metamodel.read(Var.get("report").fullName()));
        assertEquals(Metamodel.dir + "libvm/adults.vm", MainGui.arrowFile);
    }

    @Test
    void badOrMissingTemplateFails() throws Exception {
        Metamodel.make("");
        Metamodel.write("family.adults.pl", "adult(ann,30).\n");
        Var.put(CTO.make(Metamodel.dir + "family.adults.pl"));
        // the #foreach has no closing parenthesis, so Velocity's parse error must end up as the
        // text of the error file.
        Metamodel.write("libvm/adults.vm", "#foreach($a in $adult\n");
        assertThrows(ExecutionError.class, () -> AorP.get("report").execute());
        assertTrue(Metamodel.read(Main.errorMsgFile()).contains("ParseErrorException"));
        new File(Metamodel.dir + "libvm/adults.vm").delete();
        // once the template file is deleted, execute still fails, and the message names the
        // missing template.
        assertThrows(ExecutionError.class, () -> AorP.get("report").execute());
        assertTrue(Metamodel.read(Main.errorMsgFile()).contains("adults.vm"));
    }

    /**
     * runs the class with Metamodel.dir as its working directory and the test's own output
     * streams, and requires exit code 0. The TreeSet sorts the names, so its toString can be
     * compared with a fixed string.
     */
    static TreeSet<String> runIn(String className) throws Exception {
        Process p = new ProcessBuilder("java", className).directory(new File(Metamodel.dir)).inheritIO().start();
        assertEquals(0, p.waitFor());
        return new TreeSet<>(Arrays.asList(new File(Metamodel.dir).list()));
    }

    @Test
    void cleanDeletesItsList() throws Exception {
        Metamodel.make("");
        Metamodel.write("script.txt", "x");
        Metamodel.write("Exe.X.pl", "x");
        // script.txt and Exe.X.pl are gone afterwards, while the files from make remain.
        assertEquals("[cat.lite, count.sh, family.people.pl, libpl, libvm]", runIn("ElsaZa.Clean").toString());
    }

    @Test
    void cleanAllKeepsSaveListOnly() throws Exception {
        Metamodel.make("");
        Metamodel.write("config.properties", "SAVE_LIST=family, count.sh\n");
        Metamodel.write("sub/deep/x.pl", "x");
        Metamodel.write("tool.jar", "x");
        Metamodel.write("family.people.pl~", "x");
        Metamodel.write("other.people.pl", "x");
        // with SAVE_LIST naming family and count.sh, sub, family.people.pl~ and other.people.pl
        // are gone, while config.properties and tool.jar remain next to the files from make.
        assertEquals("[cat.lite, config.properties, count.sh, family.people.pl, libpl, libvm, tool.jar]",
            runIn("ElsaZa.CleanAll").toString());
    }
}
