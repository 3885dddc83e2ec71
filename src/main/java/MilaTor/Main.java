/*
 * Debugger window built on MainGui. main reads the settings, builds the window on the Swing event
 * thread, binds each command-line file to its domain and shows the window. The window's arrow list
 * and domain table are filled from the arrow dictionary and the current bindings. Queued arrows
 * run one at a time through runArrow, which clears old message files, runs the arrow and refreshes
 * tabs and message boards. In executeArrow a failing arrow empties arrowQueue, so the rest of a
 * stepped path does not run.
 */
package MilaTor;

import ElsaZa.Arrows.AorP;
import ElsaZa.Arrows.Arw;
import ElsaZa.CTO;
import ElsaZa.ConformanceError;
import ElsaZa.Domains.Domain;
import ElsaZa.ExecutionError;
import ElsaZa.Var;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * the debugger window: starts the program, lists arrows and domains and runs arrows
 */
public class Main extends MainGui {

    public static Main theGui;

    /**
     * @param args files <name>.<domain>.<ext> to bind at the start
     */
    public static void main(String[] args) {
        ElsaZa.Main.readConfigFile();
        try {
            // invokeAndWait wraps failures, so the cause is unwrapped below: a runtime error
            // escapes as itself and anything else becomes an ExecutionError.
            SwingUtilities.invokeAndWait(() -> {
                theGui = new Main();
                for (String a : args) {
                    // Each argument is made absolute and slash-normalised before CTO.make splits
                    // it into name, domain and extension.
                    Var.put(CTO.make(ElsaZa.Main.normalizePath(new File(a).getAbsolutePath())));
                }
                theGui.normalExit();
                theGui.setVisible(true);
            });
        } catch (InterruptedException | InvocationTargetException e) {
            Throwable t = e.getCause() == null ? e : e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            throw new ExecutionError(t.toString());
        }
    }

    @Override
    void initArrows() {
        List<String> items = new ArrayList<>();
        for (AorP a : AorP.getContents().values()) {
            // an arrow's toString is "name:signature", a path's "name = body;"
            String s = a.toString();
            // An arrow shown as "upper:lines->shout" is listed as "upper lines->shout", so the
            // sorted list reads by name; paths keep their text.
            if (s.startsWith(a.name() + ":")) s = a.name() + " " + s.substring(a.name().length() + 1);
            items.add(s);
        }
        Collections.sort(items);
        ListOfArrows = items.toArray(new String[0]);
    }

    @Override
    void initTable() {
        List<Object[]> rows = new ArrayList<>();
        for (Domain d : Domain.all()) {
            CTO c = Var.get(d.dom());
            String f = c == null ? "" : c.fullName();
            // Only the file's last path part is shown. An unbound domain gets an empty cell, since
            // lastIndexOf on "" gives -1 and substring(0) keeps "".
            rows.add(new Object[] { d.dom(), f.substring(f.lastIndexOf('/') + 1) });
        }
        data = rows.toArray(new Object[0][]);
        if (DVV != null) {
            DVV.setModel(new DefaultTableModel(data, columnTitles));
        }
    }

    @Override
    void logCellReference() {
        selectedRow = DVV.getSelectedRow();
        selectedColumn = DVV.getSelectedColumn();
        registerFileEvent();
    }

    /**
     * runs a; when it fails, the rest of the queue is dropped
     */
    @Override
    void executeArrow(Arw a) {
        // While execution is blocked nothing runs, and the queue is emptied so that later steps do
        // not run either.
        if (blockFurtherExecution) {
            postCatLiteMsg("execution blocked -- enter a valid path first");
            arrowQueue.clear();
            return;
        }
        if (!runArrow(a)) {
            arrowQueue.clear();
        }
    }

    @Override
    void executeArrowWithoutKillingTasks(Arw a) {
        runArrow(a);
    }

    /**
     * runs the arrow or path of that name (called by advice programs)
     */
    public void executeArrowByName(String name) {
        AorP a = AorP.get(name);
        if (a == null) {
            postCatLiteMsg("unknown arrow " + name);
            return;
        }
        executeArrowWithoutKillingTasks(a);
        normalExit();
    }

    /**
     * @return true when a ran without error
     */
    boolean runArrow(Arw a) {
        // Markers only tell StepOut where a path ends; they count as success and change nothing.
        if (a instanceof ArrowFake) return true;
        arrow2Execute = a;
        // Old error and conformance files are deleted first, so the boards afterwards show only
        // this run's messages.
        new File(ElsaZa.Main.errorMsgFile()).delete();
        new File(ElsaZa.Main.conformMsgFile()).delete();
        // io is reset so that finishComputingIOArray is called only when this run set io again.
        io = null;
        try {
            a.startComputingIOArray();
            a.execute();
            postCatLiteMsg(a.name() + " executed");
            return true;
        } catch (ExecutionError | ConformanceError e) {
            postCatLiteMsg(e.getMessage());
            return false;
        } finally {
            // a failed arrow's output window shows the error file
            if (io != null) a.finishComputingIOArray();
            updateTabbedPanes();
            updateMessageBoards();
        }
    }

    @Override
    public int updateMessageBoard(JTextArea board, String filename, int n) {
        String text = "";
        try {
            File f = new File(filename);
            if (f.exists()) text = new String(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            text = "cannot read " + filename + ": " + e.getMessage();
        }
        board.setText(text);
        // Returns n when the file had text, and 0 when it was empty or missing.
        return text.isEmpty() ? 0 : n;
    }

    @Override
    public void clearBoard(JTextArea board, String filename) {
        board.setText("");
        new File(filename).delete();
    }
}
