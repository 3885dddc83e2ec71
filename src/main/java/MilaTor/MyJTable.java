package MilaTor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * the domain table; MainGui colours its rows after the arrow to run next
 */
public class MyJTable extends JTable {

    MainGui gui;

    public MyJTable(MainGui gui) {
        this.gui = gui;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // Every cell passes through colorRowsOfTable after the default rendering, so colours are
        // reapplied on each repaint.
        return gui.colorRowsOfTable(super.prepareRenderer(renderer, row, column), row);
    }
}
