/*
 * Tests the reading of cat.lite and config.properties: each kind of metamodel line, malformed
 * lines, duplicate domains and a missing file, and a round trip of settings through
 * updateConfigFile and readConfigFile.
 */
package ElsaZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ElsaZa.Arrows.AorP;
import ElsaZa.Arrows.ArrowConform;
import ElsaZa.Arrows.ArrowExe;
import ElsaZa.Arrows.ArrowJava;
import ElsaZa.Arrows.ArrowProlog;
import ElsaZa.Arrows.ArrowVm;
import ElsaZa.Domains.Domain;

import org.junit.jupiter.api.Test;

public class MainTest {

    @Test
    void catLiteGivesEveryKindOfLine() throws Exception {
        Metamodel.make("person(ann, 30).\n");
        assertEquals("txt", Domain.get("report").ext());
        assertTrue(AorP.get("toAdults") instanceof ArrowProlog);
        assertTrue(AorP.get("upper") instanceof ArrowJava);
        assertTrue(AorP.get("count") instanceof ArrowExe);
        assertTrue(AorP.get("report") instanceof ArrowVm);
        assertTrue(AorP.get("check") instanceof ArrowConform);
        assertEquals("all = toAdults.toNames;", AorP.get("all").toString());
        // Seven arrows and two paths come from CAT_LITE.
        assertEquals(9, AorP.size());
        // a range may be a product too
        Metamodel.write("cat.lite", "domain a pl\ndomain b pl\ndomain c pl\nprolog split a b*c x\n");
        // initDictionaries clears the tables, so split is read into a fresh dictionary.
        Main.initDictionaries();
        assertEquals("split:a->b*c", AorP.get("split").toString());
    }

    @Test
    void badCatLiteLinesAreErrors() throws Exception {
        Metamodel.make("");
        // A prolog line with three words falls through to the default, and the error message
        // quotes the line.
        Metamodel.write("cat.lite", "domain people pl\nprolog toAdults people\n");
        ExecutionError e = assertThrows(ExecutionError.class, Main::initDictionaries);
        assertTrue(e.getMessage().contains("prolog toAdults people"), e.getMessage());
        // An empty step between two dots makes the path line an error.
        Metamodel.write("cat.lite", "path p = a..b;\n");
        assertThrows(ExecutionError.class, Main::initDictionaries);
        // A second domain with the same name is rejected by Domain.
        Metamodel.write("cat.lite", "domain people pl\ndomain people txt\n");
        assertThrows(ExecutionError.class, Main::initDictionaries);
        new java.io.File(Metamodel.dir + "cat.lite").delete();
        assertThrows(ExecutionError.class, Main::initDictionaries);
    }

    @Test
    void configFileIsWrittenAndReadBack() throws Exception {
        Metamodel.make("");
        Main.readConfigFile();
        assertEquals("swipl", Main.SWIPL_EXE);
        Main.GVIM_EXE = "/opt/vim/gvim";
        Main.SAVE_LIST = "keep.txt";
        Main.ADVICE = "my.Advice";
        Main.updateConfigFile("test");
        // The fields are nulled so that the assertions below can pass only through values read
        // back from the file.
        Main.GVIM_EXE = Main.SAVE_LIST = Main.ADVICE = null;
        Main.readConfigFile();
        assertEquals("/opt/vim/gvim", Main.GVIM_EXE);
        assertEquals("keep.txt", Main.SAVE_LIST);
        assertEquals("my.Advice", Main.ADVICE);
        // METAMODEL_PATH was saved with its trailing slash, so it reads back equal to dir.
        assertEquals(Metamodel.dir, Main.METAMODEL_PATH);
    }
}
