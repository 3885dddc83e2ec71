/*
 * Tab header for a JTabbedPane: a label and an "x" button side by side. Both look up which tab
 * holds this component each time they are used. This lets the label follow title changes and the
 * button close the right tab even after other tabs were removed.
 */
package MilaTor;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * title of a tab with a small button that closes that tab
 */
public class CloseButton extends JPanel {

    public CloseButton(final JTabbedPane pane) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
        add(new JLabel() {
            @Override
            public String getText() {
                int i = pane.indexOfTabComponent(CloseButton.this);
                return i == -1 ? "" : pane.getTitleAt(i) + " ";
            }
        });
        JButton close = new JButton("x");
        close.setMargin(new Insets(0, 2, 0, 2));
        close.addActionListener(e -> {
            int i = pane.indexOfTabComponent(CloseButton.this);
            if (i != -1) pane.remove(i);
        });
        add(close);
    }
}
