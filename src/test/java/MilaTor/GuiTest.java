/*
 * drives the debugger window that Main.main opens on a fresh people file. Each test reads private
 * MainGui controls by reflection and clicks or fills them on the Swing event thread. It then
 * checks the domain table, the editor tabs, the message panes, the arrow queue and the Var store.
 * The window is hidden after each test, and the next test starts a new one.
 */
package MilaTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ElsaZa.Metamodel;
import ElsaZa.Var;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * the debugger window as ElsaZa.Gui starts it, driven through its controls
 */
public class GuiTest {

    /**
     * the window of the current test, taken from Main.theGui right after Main.main returns.
     */
    Main gui;

    @BeforeEach
    void start() throws Exception {
        // make returns the path of the people file it wrote, and that path is the only argument
        // Main.main gets.
        String people = Metamodel.make("person(ann, 30).\nperson(bob, 12).\n");
        Main.main(new String[] { people });
        gui = Main.theGui;
    }

    @AfterEach
    void hide() throws Exception {
        SwingUtilities.invokeAndWait(() -> gui.setVisible(false));
    }

    /**
     * gui is read as a MainGui, so the name must be a field declared by MainGui itself; any other
     * name throws NoSuchFieldException.
     */
    Object field(String name) throws Exception {
        Field f = MainGui.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(gui);
    }

    void click(String button) throws Exception {
        JButton b = (JButton) field(button);
        // invokeAndWait runs the click on the event thread and returns only after its action
        // listeners have returned.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    String text(String name) throws Exception {
        return ((JTextComponent) field(name)).getText();
    }

    void enter(String path) throws Exception {
        JTextComponent t = (JTextComponent) field("ExecuteTextField");
        SwingUtilities.invokeAndWait(() -> t.setText(path));
        click("enter");
    }

    /**
     * column 1 holds the file of the domain in that row, or "" if that domain has no file yet.
     */
    String cell(int row) {
        return (String) gui.DVV.getValueAt(row, 1);
    }

    int tabs(String panel) throws Exception {
        return ((JTabbedPane) field(panel)).getTabCount();
    }

    @Test
    void startListsDomainsAndArrows() throws Exception {
        // six domains are listed, and at start only people has a file.
        assertEquals("[[people, family.people.pl], [adults, ], [names, ], [report, ], [lines, ], [shout, ]]",
            Arrays.deepToString(gui.data));
        assertEquals("family.people.pl", cell(0));
        JComboBox<?> combo = (JComboBox<?>) field("ArrowSelection");
        // item 0 is the named path all, and item 6 is an arrow with its signature. Choosing item 6
        // leaves only the arrow name in the path field.
        assertEquals("all = toAdults.toNames;", combo.getItemAt(0));
        assertEquals("toAdults people->adults", combo.getItemAt(6));
        SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(6));
        assertEquals("toAdults", text("ExecuteTextField"));
        assertTrue(text("CatLiteMsgs").contains("path entered"));
        // with no arrow file recorded, EditIO has nothing to open and says so.
        MainGui.arrowFile = null;
        click("EditIO");
        assertTrue(text("CatLiteMsgs").contains("nothing was executed"));
    }

    @Test
    void pathEntryGoodEmptyAndUnknown() throws Exception {
        // dots, spaces and the trailing semicolon are accepted, and the field then shows the first
        // arrow of the path.
        enter("toAdults . report;");
        assertEquals("toAdults", text("ExecuteTextField"));
        enter("");
        // an empty arrow name leaves two spaces in the message. The second argument prints the
        // whole pane if the check fails.
        assertTrue(text("CatLiteMsgs").contains("unrecognizable arrow  in path ad hoc"), text("CatLiteMsgs"));
        enter("nosuch");
        assertTrue(text("CatLiteMsgs").contains("unrecognizable arrow nosuch"));
        // after an unrecognized path, Step refuses to run, so adults never gets a file.
        click("Step");
        assertTrue(text("CatLiteMsgs").contains("blocked"));
        assertNull(Var.get("adults"));
    }

    @Test
    void stepRunsPrologArrow() throws Exception {
        enter("toAdults");
        click("Step");
        assertEquals("family.adults.pl", cell(1));
        assertEquals("family.people.pl", ((JTabbedPane) field("tabbedEditorPanel1")).getTitleAt(0));
        assertEquals("family.adults.pl", ((JTabbedPane) field("tabbedEditorPanel2")).getTitleAt(0));
        assertEquals("", text("ArrowMsgs"));
        assertEquals(Metamodel.dir + "libpl/adultsOf.pl", MainGui.arrowFile);
    }

    @Test
    void runStopsAtFailingArrow() throws Exception {
        enter("toAdults.bad.toNames");
        click("run");
        // bad stops the run. C1 appears in the catlite pane and the arrow's error in the arrow
        // pane, the queue is emptied, and toNames never runs, so names stays unset.
        assertTrue(text("CatLiteMsgs").contains("C1"), text("CatLiteMsgs"));
        assertTrue(text("ArrowMsgs").contains("undefined_thing"));
        assertTrue(gui.arrowQueue.isEmpty());
        assertNull(Var.get("names"));
    }

    @Test
    void stepInAndStepOutOverNamedPath() throws Exception {
        enter("all.report");
        // StepIn opens the named path all and makes its first arrow, toAdults, the next one.
        // StepOut then finishes all, making the names file, and leaves report next.
        click("StepIn");
        assertEquals("toAdults", text("ExecuteTextField"));
        click("StepOut");
        assertEquals("family.names.pl", cell(2));
        assertEquals("report", text("ExecuteTextField"));
        // a StepOut that runs the queue dry refreshes the table too
        click("StepOut");
        assertEquals("family.report.txt", cell(3));
        assertTrue(gui.arrowQueue.isEmpty());
    }

    @Test
    void saveStateThenRestoreState() throws Exception {
        enter("toAdults.toNames");
        click("Step");
        click("SaveState");
        // StartOver clears even the people file from row 0; RestoreSTate brings back both files
        // and the pending arrow toNames.
        click("StartOver");
        assertEquals("", cell(0));
        click("RestoreSTate");
        assertEquals("family.people.pl", cell(0));
        assertEquals("family.adults.pl", cell(1));
        assertEquals("toNames", text("ExecuteTextField"));
    }

    @Test
    void redoLastReplaysArrow() throws Exception {
        enter("toAdults.toNames");
        click("Step");
        File adults = new File(Metamodel.dir + "family.adults.pl");
        adults.delete();
        // RedoLast runs toAdults again and rebuilds the deleted file, but does not move on, so
        // toNames stays next.
        click("RedoLast");
        assertTrue(adults.exists());
        assertEquals("toNames", text("ExecuteTextField"));
    }

    @Test
    void fileTabsOpenAndClose() throws Exception {
        SwingUtilities.invokeAndWait(() -> gui.DVV.changeSelection(0, 1, false, false));
        JTabbedPane p1 = (JTabbedPane) field("tabbedEditorPanel1");
        assertEquals("family.people.pl", p1.getTitleAt(0));
        CloseButton cb = (CloseButton) p1.getTabComponentAt(0);
        // the tab's CloseButton holds its close button at index 1.
        SwingUtilities.invokeAndWait(((JButton) cb.getComponent(1))::doClick);
        assertEquals(0, tabs("tabbedEditorPanel1"));
        enter("toAdults");
        click("Step");
        click("closeEdits");
        assertEquals(0, tabs("tabbedEditorPanel1") + tabs("tabbedEditorPanel2"));
        JTabbedPane p2 = (JTabbedPane) field("tabbedEditorPanel2");
        // posting files and moving tabs change Swing components, so they run on the event thread.
        // The people tab and then the adults tab end up on panel 2 in that order.
        SwingUtilities.invokeAndWait(() -> {
            gui.postFileOnPanel(p1, Metamodel.dir + "family.people.pl");
            gui.postFileOnPanel(p1, Metamodel.dir + "family.adults.pl");
            gui.moveTabsOn1to2(p1, p2);
        });
        assertEquals(0, tabs("tabbedEditorPanel1"));
        assertEquals("family.adults.pl", p2.getTitleAt(1));
    }

    @Test
    void helpWithoutAndWithAdvice() throws Exception {
        click("help");
        assertTrue(text("CatLiteMsgs").contains("this metamodel has no advising program"));
        ElsaZa.Main.ADVICE = "MilaTor.SampleAdvice";
        JButton help = (JButton) field("help");
        // invokeLater lets this thread go on while the click may still be running, so it can look
        // for the advice dialog; invokeAndWait would wait for the click to finish.
        SwingUtilities.invokeLater(help::doClick);
        JDialog d = null;
        // polls every 100 ms, up to 200 times, for a JDialog that is showing.
        for (int i = 0; d == null && i < 200; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) d = (JDialog) w;
            }
        }
        // SampleAdvice posts its message for the adults domain, which becomes the highlighted one.
        assertEquals("adults", gui.hiliteDomain);
        SwingUtilities.invokeAndWait(d::dispose);
        // the empty task returns only after the events queued before it have run, so the table is
        // refreshed before cell(1) is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("family.adults.pl", cell(1));
    }
}
