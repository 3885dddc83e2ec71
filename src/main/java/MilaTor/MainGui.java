/*
 * Lets a user type or pick a path of arrows, queue it, run it whole or one arrow at a time, and
 * see which domain rows and files the next arrow touches. Subclasses supply the arrow list, the
 * table rows, arrow execution and message-board file handling through the abstract methods. The
 * constructor must call initArrows and initTable before initComponents, because the combo box and
 * table models are built from ListOfArrows and data. arrowQueue is shared by every step handler.
 * Its front is the next arrow, and StepIn pushes a path's body with an ArrowFake marker behind it.
 * Nearly every handler ends in normalExit, which drops leading markers, shows the next arrow name,
 * rebuilds the table and refreshes the message boards.
 */
package MilaTor;

import ElsaZa.Arrows.AorP;
import ElsaZa.Arrows.Arrow;
import ElsaZa.Arrows.ArrowJava;
import ElsaZa.Arrows.ArrowPath;
import ElsaZa.Arrows.ArrowProlog;
import ElsaZa.Arrows.ArrowVm;
import ElsaZa.Arrows.Arw;
import ElsaZa.Domains.Domain;
import ElsaZa.ExeMethods;
import ElsaZa.ExecutionError;
import ElsaZa.Var;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultCaret;

public abstract class MainGui extends JFrame {

    int    counter = 0;

    /**
     * Filled by initArrows and used as the combo box model; an entry may carry text after its
     * first space, which ArrowSelectionActionPerformed strips before running it.
     */
    String[] ListOfArrows;

    /**
     * Used as a stack: peekFirst/removeFirst give the next arrow and offerFirst pushes.
     * restoreState replaces the whole list object, so no other code should hold on to it.
     */
    LinkedList<Arw> arrowQueue = new LinkedList<>();

    /**
     * Table rows filled by initTable: column 0 holds the domain name, which colorRowsOfTable casts
     * to String, and registerFileEvent treats the selected cell's text as a file name relative to
     * ElsaZa.Main.CURRENT_DIRECTORY.
     */
    public Object[][] data;
    String[] columnTitles = {"Domain", "FileValue"};

    /**
     * -1 means no cell is selected; registerFileEvent does nothing while either index is -1.
     */
    int selectedRow = -1;
    int selectedColumn = -1;

    /**
     * Domain row to paint cyan, honoured only while arrowQueue is empty; colorRowsOfTable sets it
     * back to null once the queue has an arrow in it.
     */
    public String hiliteDomain;

    /**
     * Set true when an entered path fails validation; cleared by a valid path, restoreState,
     * RedoLast and the help button.
     */
    boolean blockFurtherExecution = false;

    boolean usePanel1 = true;

    /**
     * The arrow that EditXform, RedoLast, EditIO and EditConform act on; each of them treats null
     * as "nothing executed yet".
     */
    Arw arrow2Execute = null;

    public boolean executionFinished = false;

    public static String targetSchema = null;
    /**
     * Conformance file that EditConform opens in the editor after starting the Prolog conformance
     * program.
     */
    public static String targetConform = null;
    /**
     * File that EditXform opens for Prolog and VM arrows; EditIO treats null as "not a Prolog or
     * VM arrow" and refuses to open the I/O files.
     */
    public static String arrowFile = null;

    /**
     * A full command line: forkTextEditorsIO runs the whole array, and entries from index 2 on are
     * file paths. updateTabbedPanes places io[2] through io[length-2] on the left panel and the
     * last entry on the right one; null means only refresh the open tabs.
     */
    public static String io[] = null;

    static final char quote = '\"';

    /**
     * Each step depends on the one before it: the dictionaries are loaded before the arrows are
     * listed, and the arrow list and table data must exist before initComponents builds models
     * from them.
     */
    public MainGui() {

        ElsaZa.Main.initDictionaries();

        initArrows();

        initTable();

        initComponents();

        // Listeners sit on both the row and the column selection models, so a click that moves
        // only to another column in the same row still reaches logCellReference.
        DVV.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        DVV.getSelectionModel().addListSelectionListener(new RowListener());
        DVV.getColumnModel().getSelectionModel().addListSelectionListener(new ColumnListener());

        DVV.setCellSelectionEnabled(true);
        DVV.setRowSelectionAllowed(true);
        DVV.setColumnSelectionAllowed(true);

        // ALWAYS_UPDATE moves the caret on every document change, so CatLiteMsgs keeps scrolling
        // to the newest line that postCatLiteMsg appends.
        DefaultCaret caret = (DefaultCaret) CatLiteMsgs.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        CatLiteMsgs.setEditable(false);
        // Needs the text areas that initComponents created, and also clears the conformance and
        // error message files through clearBoard.
        clearMessageBoards();

        // Replaces the EXIT_ON_CLOSE set inside initComponents. With DISPOSE_ON_CLOSE the
        // windowClosed callback below runs, so the config file is written before System.exit ends
        // the process.
        this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
         @Override
         public void windowClosed(WindowEvent evt) {
           ElsaZa.Main.updateConfigFile("");
           System.exit(0);
         }
        });

        
    }

    /**
     * Must set ListOfArrows; it is called before the components exist.
     */
    abstract void initArrows();
    
    /**
     * Must fill data; it runs once before the table is built and again from normalExit after every
     * action.
     */
    abstract void initTable();

    /**
     * Picks the background for a rendered cell of the given row. An empty queue with hiliteDomain
     * set paints that domain cyan and the rest default. Otherwise hiliteDomain is cleared, and if
     * the front of the queue is an Arrow, its domains are yellow and its first range is orange.
     * For an arrow with domains {"A","B"} and ranges {"C"}, rows A and B are yellow, C is orange
     * and all others use the frame background. A name in both lists is yellow, since domains are
     * checked first.
     */
    public Component colorRowsOfTable(Component stamp, int row) {
        if (arrowQueue.isEmpty()) {
            stamp.setBackground(getBackground());
            if (hiliteDomain != null) {
                String domainName = (String) data[row][0];
                if (hiliteDomain.equals(domainName))
                    stamp.setBackground(Color.cyan);
                return stamp;
            }
        }

        // Reached when the queue has arrows, and also when it is empty with no highlight; in that
        // case peekFirst returns null, which fails the instanceof test below and gives the default
        // colour.
        hiliteDomain = null;

        Arw top = arrowQueue.peekFirst();

        if (!(top instanceof Arrow)) {
            stamp.setBackground(getBackground());
            return stamp;
        }

        Arrow a = (Arrow) top;

        String[] domains = a.domains();
        String[] ranges = a.ranges();

        String domainName = (String) data[row][0];

        for (String d : domains) {
            if (d.equals(domainName)) {
                stamp.setBackground(Color.yellow);
                return stamp;
            }
        }
        // Only the first range is compared; any further ranges get the default colour.
        if (ranges[0].equals(domainName)) {
            stamp.setBackground(Color.orange);
            return stamp;
        } else {
            stamp.setBackground(getBackground());
            return stamp;
        }

    }

    /**
     * Called by both selection listeners once a selection has settled.
     */
    abstract void logCellReference();

    class RowListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent event) {
            // Skips the stream of events sent while the mouse is still dragging, so
            // logCellReference runs once for the final selection.
            if (event.getValueIsAdjusting()) {
                return;
            }

            logCellReference();

        }

    }

    public class ColumnListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent event) {
            // Same settling check as RowListener, here for column changes.
            if (event.getValueIsAdjusting()) {
                return;
            }

            logCellReference();

        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout code; the components made here are referenced by the handlers further
        // down.
        ErrorTabs = new javax.swing.JTabbedPane();
        CatLiteErrors = new javax.swing.JInternalFrame();
        jScrollPane5 = new javax.swing.JScrollPane();
        CatLiteMsgs = new javax.swing.JTextArea();
        ConformanceErrors = new javax.swing.JInternalFrame();
        jScrollPane4 = new javax.swing.JScrollPane();
        ConformanceMsgs = new javax.swing.JTextArea();
        ArrowErrors = new javax.swing.JInternalFrame();
        jScrollPane3 = new javax.swing.JScrollPane();
        ArrowMsgs = new javax.swing.JTextArea();
        tabbedEditorPanel1 = new javax.swing.JTabbedPane();
        ButtonPanel = new javax.swing.JPanel();
        StepOut = new javax.swing.JButton();
        StartOver = new javax.swing.JButton();
        StepIn = new javax.swing.JButton();
        Step = new javax.swing.JButton();
        run = new javax.swing.JButton();
        ClearMsgs = new javax.swing.JButton();
        EditConform = new javax.swing.JButton();
        SaveState = new javax.swing.JButton();
        RestoreSTate = new javax.swing.JButton();
        RedoLast = new javax.swing.JButton();
        EditXform = new javax.swing.JButton();
        closeEdits = new javax.swing.JButton();
        EditIO = new javax.swing.JButton();
        help = new javax.swing.JButton();
        executePanel = new javax.swing.JPanel();
        ExecuteTextField = new javax.swing.JTextField();
        ArrowSelection = new javax.swing.JComboBox<>();
        enter = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        DVVLabe = new javax.swing.JLabel();
        FileValuesLabel = new javax.swing.JLabel();
        ValuesPanel = new javax.swing.JScrollPane();
        // The table is a MyJTable built with a reference to this frame rather than a plain JTable.
        DVV = new MyJTable(this);
        tabbedEditorPanel2 = new javax.swing.JTabbedPane();
        menuBar = new javax.swing.JMenuBar();
        helpMenu = new javax.swing.JMenu();
        contentsMenuItem = new javax.swing.JMenuItem();
        aboutMenuItem = new javax.swing.JMenuItem();
        Tools = new javax.swing.JMenu();

        // Overridden by the constructor with DISPOSE_ON_CLOSE after this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        ErrorTabs.setToolTipText("errors produced by most recent arrow execution");
        ErrorTabs.setName("ArrowErrors"); // NOI18N

        CatLiteErrors.setBorder(null);
        CatLiteErrors.setVisible(true);

        CatLiteMsgs.setColumns(20);
        CatLiteMsgs.setRows(5);
        jScrollPane5.setViewportView(CatLiteMsgs);

        javax.swing.GroupLayout CatLiteErrorsLayout = new javax.swing.GroupLayout(CatLiteErrors.getContentPane());
        CatLiteErrors.getContentPane().setLayout(CatLiteErrorsLayout);
        CatLiteErrorsLayout.setHorizontalGroup(
            CatLiteErrorsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane5, javax.swing.GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
        );
        CatLiteErrorsLayout.setVerticalGroup(
            CatLiteErrorsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane5, javax.swing.GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
        );

        // Tab index 0 of ErrorTabs; ConformanceMsgs becomes index 1 and ErrorMsgs index 2, the
        // numbers updateMessageBoards passes in and later selects.
        ErrorTabs.addTab("CatLiteMsgs", CatLiteErrors);

        ConformanceErrors.setBorder(null);
        ConformanceErrors.setToolTipText("errors from most recent conformance test");
        ConformanceErrors.setVisible(true);

        ConformanceMsgs.setColumns(20);
        ConformanceMsgs.setRows(5);
        jScrollPane4.setViewportView(ConformanceMsgs);

        javax.swing.GroupLayout ConformanceErrorsLayout = new javax.swing.GroupLayout(ConformanceErrors.getContentPane());
        ConformanceErrors.getContentPane().setLayout(ConformanceErrorsLayout);
        ConformanceErrorsLayout.setHorizontalGroup(
            ConformanceErrorsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
        );
        ConformanceErrorsLayout.setVerticalGroup(
            ConformanceErrorsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
        );

        ErrorTabs.addTab("ConformanceMsgs", ConformanceErrors);

        ArrowErrors.setBorder(null);
        ArrowErrors.setVisible(true);

        ArrowMsgs.setColumns(20);
        ArrowMsgs.setRows(5);
        jScrollPane3.setViewportView(ArrowMsgs);

        javax.swing.GroupLayout ArrowErrorsLayout = new javax.swing.GroupLayout(ArrowErrors.getContentPane());
        ArrowErrors.getContentPane().setLayout(ArrowErrorsLayout);
        ArrowErrorsLayout.setHorizontalGroup(
            ArrowErrorsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
        );
        ArrowErrorsLayout.setVerticalGroup(
            ArrowErrorsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
        );

        // Index 2 of ErrorTabs, matching the 2 that updateMessageBoards passes for ArrowMsgs.
        ErrorTabs.addTab("ErrorMsgs", null, ArrowErrors, "errors from most recent arrow execution");

        tabbedEditorPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        tabbedEditorPanel1.setFont(new java.awt.Font("Courier New", 1, 14)); // NOI18N
        tabbedEditorPanel1.setName("file contents"); // NOI18N
        // Clicks go to mouseClicked, where only a plain right click opens the selected tab's file
        // in the external editor.
        tabbedEditorPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tabbedEditorPanel1MouseClicked(evt);
            }
        });

        StepOut.setText("StepOut");
        StepOut.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                StepOutActionPerformed(evt);
            }
        });

        StartOver.setText("StartOver");
        StartOver.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                StartOverActionPerformed(evt);
            }
        });

        StepIn.setText("StepIn");
        StepIn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                StepInActionPerformed(evt);
            }
        });

        Step.setText("Step");
        Step.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                StepActionPerformed(evt);
            }
        });

        run.setText("Run");
        run.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runActionPerformed(evt);
            }
        });

        ClearMsgs.setText("ClearMsgs");
        ClearMsgs.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ClearMsgsActionPerformed(evt);
            }
        });

        EditConform.setText("EditConform");
        EditConform.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EditConformActionPerformed(evt);
            }
        });

        SaveState.setText("SaveState");
        SaveState.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SaveStateActionPerformed(evt);
            }
        });

        RestoreSTate.setText("RestoreState");
        RestoreSTate.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RestoreSTateActionPerformed(evt);
            }
        });

        RedoLast.setText("RedoLast");
        RedoLast.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RedoLastActionPerformed(evt);
            }
        });

        EditXform.setText("EditXform");
        EditXform.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EditXformActionPerformed(evt);
            }
        });

        closeEdits.setText("CloseAll");
        closeEdits.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeEditsActionPerformed(evt);
            }
        });

        EditIO.setText("Edit I/O Files");
        EditIO.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EditIOActionPerformed(evt);
            }
        });

        help.setText("Now what do I do?");
        help.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout ButtonPanelLayout = new javax.swing.GroupLayout(ButtonPanel);
        ButtonPanel.setLayout(ButtonPanelLayout);
        ButtonPanelLayout.setHorizontalGroup(
            ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ButtonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(ButtonPanelLayout.createSequentialGroup()
                        .addComponent(Step, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(StepIn)
                        .addGap(18, 18, 18)
                        .addComponent(StepOut)
                        .addGap(18, 18, 18)
                        .addComponent(run, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(ButtonPanelLayout.createSequentialGroup()
                        .addGroup(ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addGroup(ButtonPanelLayout.createSequentialGroup()
                                .addComponent(EditXform)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(EditConform))
                            .addGroup(ButtonPanelLayout.createSequentialGroup()
                                .addComponent(RestoreSTate)
                                .addGap(18, 18, 18)
                                .addComponent(StartOver)))
                        .addGap(18, 18, 18)
                        .addGroup(ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(ClearMsgs)
                            .addGroup(ButtonPanelLayout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addComponent(EditIO))))
                    .addComponent(help, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 236, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(SaveState, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(closeEdits, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(RedoLast, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        ButtonPanelLayout.setVerticalGroup(
            ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ButtonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(Step)
                    .addComponent(StepIn)
                    .addComponent(StepOut)
                    .addGroup(ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(run)
                        .addComponent(RedoLast)))
                .addGap(14, 14, 14)
                .addGroup(ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(RestoreSTate)
                    .addComponent(StartOver)
                    .addComponent(ClearMsgs)
                    .addComponent(SaveState))
                .addGap(10, 10, 10)
                .addGroup(ButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(EditConform, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(EditIO, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(closeEdits, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(EditXform, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(help)
                .addGap(4, 4, 4))
        );

        ExecuteTextField.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExecuteTextFieldActionPerformed(evt);
            }
        });

        // Reads ListOfArrows, which initArrows has already set by this point in the constructor.
        ArrowSelection.setModel(new javax.swing.DefaultComboBoxModel<>(ListOfArrows));
        ArrowSelection.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ArrowSelectionActionPerformed(evt);
            }
        });

        enter.setText("ExecutionPath");
        enter.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enterActionPerformed(evt);
            }
        });

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("PredefinedArrows");

        DVVLabe.setText("Domains");

        FileValuesLabel.setText("File Values");

        // DefaultTableModel copies the data and columnTitles arrays into its own vectors when it
        // is built.
        DVV.setModel(new javax.swing.table.DefaultTableModel(
            data,
            columnTitles
        ));
        DVV.setName("DVV"); // NOI18N
        ValuesPanel.setViewportView(DVV);

        javax.swing.GroupLayout executePanelLayout = new javax.swing.GroupLayout(executePanel);
        executePanel.setLayout(executePanelLayout);
        executePanelLayout.setHorizontalGroup(
            executePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, executePanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(executePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(ValuesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, executePanelLayout.createSequentialGroup()
                        .addComponent(DVVLabe, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(FileValuesLabel)
                        .addContainerGap())
                    .addGroup(executePanelLayout.createSequentialGroup()
                        .addGroup(executePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(enter, javax.swing.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(executePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(ExecuteTextField)
                            .addComponent(ArrowSelection, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
        );
        executePanelLayout.setVerticalGroup(
            executePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(executePanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(executePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ArrowSelection, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(executePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ExecuteTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(enter))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(executePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(DVVLabe)
                    .addComponent(FileValuesLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ValuesPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 224, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        tabbedEditorPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        // Shares the right-click handling of the left panel through mouseClicked.
        tabbedEditorPanel2.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tabbedEditorPanel2MouseClicked(evt);
            }
        });

        helpMenu.setMnemonic('h');
        helpMenu.setText("Help");

        contentsMenuItem.setMnemonic('c');
        contentsMenuItem.setText("Contents");
        contentsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                contentsMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(contentsMenuItem);

        aboutMenuItem.setMnemonic('a');
        aboutMenuItem.setText("About");
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        Tools.setText("Tools");
        menuBar.add(Tools);

        setJMenuBar(menuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ErrorTabs, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(ButtonPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(executePanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(3, 3, 3)
                .addComponent(tabbedEditorPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 336, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tabbedEditorPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, 345, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(tabbedEditorPanel2)
                    .addComponent(tabbedEditorPanel1, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(executePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ButtonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(ErrorTabs, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        ErrorTabs.getAccessibleContext().setAccessibleName("ArrowErrors");

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Takes the chosen entry up to its first space and runs it as if typed into the field. For
     * "toXml converts files", indexOf gives 5 and the field gets "toXml". An entry that starts
     * with a space has index 0 and is used whole.
     */
    private void ArrowSelectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ArrowSelectionActionPerformed
        String name = (String) ArrowSelection.getSelectedItem();
        int indx = name.indexOf(" ");
        if (indx > 0) {
            name = name.substring(0, indx).trim();
        }
        ExecuteTextField.setText(name);

        enterActionPerformed(null);
    }//GEN-LAST:event_ArrowSelectionActionPerformed

    /**
     * Pressing Enter in the field does nothing; a typed path is taken only by the ExecutionPath
     * button or a combo box choice.
     */
    private void ExecuteTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ExecuteTextFieldActionPerformed
        
    }//GEN-LAST:event_ExecuteTextFieldActionPerformed

    /**
     * Parses the field as an arrow path and loads its arrows as the new queue. validate returns ""
     * when the path is acceptable and otherwise returns a message to show.
     */
    private void enterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enterActionPerformed
        String line = ExecuteTextField.getText();

        ArrowPath s = new ArrowPath(line);

        String result = s.validate();

        // On a validation error the old queue is left in place and blockFurtherExecution is set.
        if (!result.equals("")) {
            postCatLiteMsg(result);
            blockFurtherExecution = true;
            return;
        } else {
            blockFurtherExecution = false;
        }

        // The queue is cleared only after validation passes. If getPath then fails, the method
        // returns with the queue empty.
        arrowQueue.clear();

        AorP[] body;

        try {
            body = s.getPath();
        } catch (ExecutionError e) {
            postCatLiteMsg(e.getMessage());
            return;
        }

        // Pushing from the last element backwards leaves body[0] at the front: [a,b,c] is pushed
        // as c, b, a and the queue reads a, b, c.
        for (int i = body.length - 1; i >= 0; i--) {
            arrowQueue.offerFirst(body[i]);
        }

        // Wipes CatLiteMsgs before the ready message, so that message is the only line shown.
        clearMessageBoards();

        postCatLiteMsg("path entered -- ready to execute");

        // Puts the name of the first queued arrow into the field.
        normalExit();

    }//GEN-LAST:event_enterActionPerformed

    void restoreState() {
        // Reads back in the order SaveStateActionPerformed writes: the Var contents map first,
        // then the queue; both are read before either is put in place. The file name is relative
        // to the process working directory.
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream("savedState.ser"))) {
            HashMap<String, String> contents = (HashMap<String, String>) ois.readObject();
            LinkedList queue = (LinkedList) ois.readObject();
            // Both objects are read before either is assigned, so a failed read changes neither
            // the Var contents nor the queue.
            Var.putContents(contents);
            arrowQueue = queue;
        } catch (IOException | ClassNotFoundException e) {
            postCatLiteMsg("unable to restore state " + e.getMessage());
            return;
        }
        // On failure the method has already returned, so neither this message nor normalExit runs.
        postCatLiteMsg("restored state");
        blockFurtherExecution = false;
        normalExit();

    }

    void mouseClicked(JTabbedPane tp, MouseEvent evt) {
        int x = tp.getSelectedIndex();

        // Only a right click with no modifier key opens the selected tab's file in the editor; any
        // other click just switches tabs.
        if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
            // getSelectedIndex is -1 when the pane has no tabs, which is caught here rather than
            // by getComponentAt.
            Component c = x < 0 ? null : tp.getComponentAt(x);
            if (c == null) {
                postCatLiteMsg("there is no tab/file selected");
                return;
            }
            // The tab component is the scroll pane that postFileOnPanel named with the short file
            // name, so the current directory is prefixed to get a path the editor can open.
            String fileName = ElsaZa.Main.CURRENT_DIRECTORY + c.getName();
            forkTextEditor(fileName);
            normalExit();
        }
    }

    private void tabbedEditorPanel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tabbedEditorPanel1MouseClicked
        mouseClicked(tabbedEditorPanel1, evt);
    }//GEN-LAST:event_tabbedEditorPanel1MouseClicked

    private void tabbedEditorPanel2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tabbedEditorPanel2MouseClicked
        mouseClicked(tabbedEditorPanel2, evt);
    }//GEN-LAST:event_tabbedEditorPanel2MouseClicked

    /**
     * Chooses how to edit the last executed arrow by its kind. A Prolog arrow starts the Prolog
     * program from ElsaZa.Main.PLExeFile and opens arrowFile. A VM arrow only opens arrowFile, and
     * Java or other arrows just get a warning dialog.
     */
    private void EditXformActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_EditXformActionPerformed

        if (arrow2Execute == null) {
            postCatLiteMsg("nothing was executed");
            return;
        }

        if (arrow2Execute instanceof ArrowProlog) {
            forkSwiProlog(ElsaZa.Main.PLExeFile());
            forkTextEditor(arrowFile);
        } else if (arrow2Execute instanceof ArrowVm) {
            forkTextEditor(arrowFile);
        } else if (arrow2Execute instanceof ArrowJava) {
            JOptionPane.showMessageDialog(MainGui.this, arrow2Execute.name() + " is a java executable -- edit & rebuild before replaying", "Alert", JOptionPane.WARNING_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(MainGui.this, arrow2Execute.name() + " is not an arrow to debug", "Alert", JOptionPane.WARNING_MESSAGE);
        }
        normalExit();
    }//GEN-LAST:event_EditXformActionPerformed

    /**
     * Used by RedoLast to run one arrow again without touching the queue.
     */
    abstract void executeArrowWithoutKillingTasks(Arw action);
    
    /**
     * Runs arrow2Execute again. The field briefly gets its name, but normalExit then overwrites it
     * with the queue's front name or "".
     */
    private void RedoLastActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_RedoLastActionPerformed

        if (arrow2Execute != null) {
            postCatLiteMsg("replaying " + arrow2Execute.name());
            blockFurtherExecution = false;
            ExecuteTextField.setText(arrow2Execute.name());
            executeArrowWithoutKillingTasks(arrow2Execute);
        } else {
            postCatLiteMsg("nothing to execute");
        }
        normalExit();
    }//GEN-LAST:event_RedoLastActionPerformed

    /**
     * StartOver first clears the queue, both tab panels and Var, so restoreState starts from an
     * empty session. clearMessageBoards runs last, so CatLiteMsgs ends empty whatever restoreState
     * posted.
     */
    private void RestoreSTateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_RestoreSTateActionPerformed
        StartOverActionPerformed(null);
        restoreState();
        clearMessageBoards();
    }//GEN-LAST:event_RestoreSTateActionPerformed

    /**
     * Writes Var contents and then the queue to savedState.ser in the working directory, replacing
     * any earlier save; restoreState reads them back in the same order. Each queued arrow must be
     * Serializable, or writeObject throws NotSerializableException, an IOException reported here
     * as "cannot save state".
     */
    private void SaveStateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SaveStateActionPerformed
        try (ObjectOutputStream fos = new ObjectOutputStream(new FileOutputStream("savedState.ser"))) {
            fos.writeObject(Var.getContents());
            fos.writeObject(arrowQueue);
            fos.close();
            postCatLiteMsg("saved state");
        } catch (IOException e) {
            postCatLiteMsg("cannot save state " + e.getMessage());
        }
        normalExit();
    }//GEN-LAST:event_SaveStateActionPerformed

    /**
     * Opens the I/O files from io in the editor for Prolog or VM arrows. Unlike most handlers it
     * ends without normalExit.
     */
    private void EditIOActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_EditIOActionPerformed
        if (arrow2Execute == null) {
            postCatLiteMsg("nothing was executed");
            return;
        }
        if (arrowFile == null) {
            JOptionPane.showMessageDialog(MainGui.this, "Arrow " + arrow2Execute.name() + " is not prolog or vm -- java?", "Alert", JOptionPane.WARNING_MESSAGE);

        } else {

            forkTextEditorsIO();
        }

    }//GEN-LAST:event_EditIOActionPerformed

    /**
     * Only an Arrow whose first range domain has the extension "pl" starts the Prolog program from
     * ElsaZa.Main.PLConFile and opens targetConform. An Arrow with any other extension does
     * nothing and shows no message.
     */
    private void EditConformActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_EditConformActionPerformed

        if (arrow2Execute == null) {
            JOptionPane.showMessageDialog(MainGui.this, "nothing was produced that required a conformation check", "Alert", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        if (arrow2Execute instanceof Arrow) {
            Arrow a = (Arrow) arrow2Execute;
            String[] r = a.ranges();
            Domain d = Domain.get(r[0]);
            if (d.ext().equals("pl")) {
                forkSwiProlog(ElsaZa.Main.PLConFile());
                forkTextEditor(targetConform);
            }
        } else {
            JOptionPane.showMessageDialog(MainGui.this, "the output file has no prolog conformation check", "Alert", JOptionPane.WARNING_MESSAGE);
        }
    }//GEN-LAST:event_EditConformActionPerformed

    /**
     * Empties the three text areas only; unlike clearMessageBoards it does not call clearBoard on
     * the message files.
     */
    private void ClearMsgsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ClearMsgsActionPerformed
        CatLiteMsgs.setText("");
        ConformanceMsgs.setText("");
        ArrowMsgs.setText("");
    }//GEN-LAST:event_ClearMsgsActionPerformed

    /**
     * Runs one queued arrow; Run, Step, StepIn and StepOut all go through it.
     */
    abstract void executeArrow(Arw action);
  
    /**
     * Executes arrows until isQueueEmpty reports an empty queue; that check also posts the "queue
     * is empty" message at the end of every run. The queue is rechecked on each pass, so
     * executeArrow can add arrows or clear the queue. ArrowFake markers taken from the queue here
     * are passed to executeArrow like any other entry.
     */
    private void runActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_runActionPerformed
        while (true) {
            
            if (isQueueEmpty())
                break;
            
            Arw action = arrowQueue.removeFirst();

            executeArrow(action);
        }

        
        ExecuteTextField.setText("");
        
        normalExit();
    }//GEN-LAST:event_runActionPerformed

    /**
     * Runs only the front entry, handing an ArrowPath to executeArrow whole, where StepIn would
     * expand it. An empty queue returns at once, skipping normalExit.
     */
    private void StepActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StepActionPerformed

        if (isQueueEmpty()) {
            return;
        }

        executeArrow(arrowQueue.removeFirst());
        
        normalExit();
        
    }//GEN-LAST:event_StepActionPerformed

    /**
     * Expands an ArrowPath at the front into its arrows instead of running it. Queue [P, x] with
     * P's body [a, b] becomes [a, b, ")P", x], where ")P" is an ArrowFake marking the end of P for
     * StepOut. Any other arrow is simply executed, as Step does.
     */
    private void StepInActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StepInActionPerformed

        if (isQueueEmpty()) {
            return;
        }

        Arw arrow = arrowQueue.removeFirst();

        String arrowName = arrow.name();

        if (arrow instanceof ArrowPath) {
            AorP[] body = ((ArrowPath) arrow).getPath();
            // The marker goes in first so that the body arrows pushed after it sit in front of it.
            arrowQueue.offerFirst(new ArrowFake(")" + arrowName));
            for (int i = body.length - 1; i >= 0; i--) {
                arrowQueue.offerFirst(body[i]);
            }
            postCatLiteMsg("arrows of path " + arrowName + " are pushed onto stack -- first of its arrows to Execute is displayed");
        } else {
            executeArrow(arrow);
        }
        normalExit();
    }//GEN-LAST:event_StepInActionPerformed

    /**
     * Resets the session: the queue, the message boards, both file panels and the Var contents are
     * all cleared.
     */
    private void StartOverActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StartOverActionPerformed
        arrowQueue.clear();
        clearMessageBoards();
        tabbedEditorPanel1.removeAll();
        tabbedEditorPanel2.removeAll();
        Var.clear();
        normalExit();
    }//GEN-LAST:event_StartOverActionPerformed

    private void StepOutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StepOutActionPerformed

        // Runs arrows until the first ArrowFake marker and consumes it, which finishes only the
        // innermost path entered with StepIn. If the queue runs dry first, it ends as Run does.
        while (!isQueueEmpty()) {

            Arw action = arrowQueue.removeFirst();

            // The marker is consumed and not executed; normalExit then strips any markers that are
            // now at the front.
            if (action instanceof ArrowFake) {
                normalExit();
                return;
            }

            executeArrow(action);

        }
        normalExit();
    }//GEN-LAST:event_StepOutActionPerformed

    /**
     * Only removes the tabs; no file on disk is touched.
     */
    private void closeEditsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeEditsActionPerformed
        tabbedEditorPanel1.removeAll();
        tabbedEditorPanel2.removeAll();
    }//GEN-LAST:event_closeEditsActionPerformed

    private void helpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpActionPerformed
        Class c;
        blockFurtherExecution = false;
        try {
            // The advising program is found by the class name in ElsaZa.Main.ADVICE. It needs a
            // public no-argument constructor and a public main(String[]), which is invoked with an
            // empty array. blockFurtherExecution is cleared even when no such class exists.
            c = Class.forName(ElsaZa.Main.ADVICE);
        } catch (ClassNotFoundException e) {
            postCatLiteMsg("this metamodel has no advising program");
            return;
        }
        try {
            // The class is instantiated and main is called on that instance.
            Object i = c.newInstance();
            Method m = c.getMethod("main", String[].class);
            // The cast to Object makes the array the single argument to main rather than being
            // spread out as invoke's varargs list.
            m.invoke(i, (Object) new String[0]);
        } catch (InstantiationException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            postCatLiteMsg("could not execute advising program");
        }

        // Reached even when the advising program failed, but not when the class was missing.
        normalExit();
    }//GEN-LAST:event_helpActionPerformed

    /**
     * The Contents menu item has no action.
     */
    private void contentsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_contentsMenuItemActionPerformed
        
    }//GEN-LAST:event_contentsMenuItemActionPerformed

    /**
     * Common end for the handlers. Markers at the front are dropped so the field never shows a
     * ")name" marker. The field then shows the next arrow's name or is cleared, initTable rebuilds
     * the table data and the message boards are reloaded from their files.
     */
    void normalExit() {
        while (arrowQueue.size() > 0 && arrowQueue.peekFirst() instanceof ArrowFake) {
            arrowQueue.removeFirst();
        }
        if (arrowQueue.size() == 0) {
            ExecuteTextField.setText("");
        } else {
            ExecuteTextField.setText(arrowQueue.peekFirst().name());
        }
        initTable();
        updateMessageBoards();
    }

    /**
     * Clears the queue and the field, so a Run or StepOut loop finds the queue empty on its next
     * check.
     */
    void unrecognizableArrow(String action) {
        postCatLiteMsg("Unrecognizable arrow " + action + "; queue cleared");
        ExecuteTextField.setText("");
        arrowQueue.clear();
    }

    /**
     * Not a pure test: on an empty queue it also posts a message and clears the field.
     */
    boolean isQueueEmpty() {
        if (arrowQueue.size() == 0) {
            postCatLiteMsg("queue is empty -- nothing to execute");
            ExecuteTextField.setText("");
            return true;
        }
        return false;
    }
    
    /**
     * Each message goes on its own line, and the caret policy set in the constructor scrolls it
     * into view.
     */
    public void postCatLiteMsg(String s) {
        CatLiteMsgs.append(s + "\n");
    }

    /**
     * Loads a board from its file; the value it returns is treated by updateMessageBoards as an
     * ErrorTabs index.
     */
    public abstract  int updateMessageBoard(JTextArea board, String filename, int n);

    /**
     * Selects the larger of the two returned values as the visible tab, so the numbers must be
     * valid ErrorTabs indices (0 to 2). For example, if the conformance board returns 1 and the
     * error board returns 0, the ConformanceMsgs tab is shown.
     */
    public void updateMessageBoards() {
        int c = updateMessageBoard(ConformanceMsgs, ElsaZa.Main.conformMsgFile(), 1);
        int a = updateMessageBoard(ArrowMsgs, ElsaZa.Main.errorMsgFile(), 2);
        int max = a > c ? a : c;
        ErrorTabs.setSelectedIndex(max);
    }

    /**
     * Empties a board together with its message file.
     */
    public abstract void  clearBoard(JTextArea board, String filename);

    /**
     * Clears both file-backed boards and CatLiteMsgs; the constructor, enter and RestoreState all
     * call it.
     */
    public void clearMessageBoards() {
        clearBoard(ConformanceMsgs, ElsaZa.Main.conformMsgFile());
        clearBoard(ArrowMsgs, ElsaZa.Main.errorMsgFile());
        CatLiteMsgs.setText("");

    }

    /**
     * Shows the file named in the selected table cell. If a tab titled with that name is already
     * open on either panel, it is brought forward; otherwise the file is read into a new tab on
     * the left panel. Tab titles are the short names set by postFileOnPanel.
     */
    void registerFileEvent() {
        if (selectedRow == -1 || selectedColumn == -1) {
            return;
        }
        
        String fileName = (String) data[selectedRow][selectedColumn];
        // An empty cell means the domain has no file.
        if (fileName.equals("")) {
            return;
        }
        // is fileName on one or the other of the two panels ?
        JTabbedPane selectedTabbedPanel = tabbedEditorPanel1;
        int selectedTabIndex = tabbedEditorPanel1.indexOfTab(fileName);
        if (selectedTabIndex < 0) {
            selectedTabbedPanel = tabbedEditorPanel2;
            selectedTabIndex = tabbedEditorPanel2.indexOfTab(fileName);
        }
        if (selectedTabIndex >= 0) { // file is on one of the panels
            // bring it into display
            selectedTabbedPanel.setSelectedIndex(selectedTabIndex);
            return;
        }
        // New files always open on the left panel, whichever panel is showing.
        postFileOnPanel(tabbedEditorPanel1, ElsaZa.Main.CURRENT_DIRECTORY + fileName);
    }

    /**
     * Reads a file into a new read-only tab with a close button and selects it. The text area is
     * named with the full path, which refreshTabbedPane reads back later. The scroll pane and the
     * tab title get the part after the last "/".
     */
    void postFileOnPanel(JTabbedPane tabbedPanel, String longFileName) {
        JTextArea newTab = new JTextArea(20, 30);
        newTab.setEditable(false);
        newTab.setName(longFileName);
        newTab.setFont(new Font("Courier New", Font.PLAIN, 14));

        // For "/work/out/a.pl", lastIndexOf gives 9 and the short name is "a.pl". A name with no
        // "/" gives -1 + 1 = 0 and is used whole.
        int idx = longFileName.lastIndexOf("/") + 1;
        String shortFileName = longFileName.substring(idx);

        try {
            byte[] encoded = Files.readAllBytes(Paths.get(longFileName));
            // Bytes are decoded with the platform default charset.
            String fileContents = new String(encoded);
            newTab.setText(fileContents);
        } catch (IOException e) {
            postCatLiteMsg("cannot create tab for file " + shortFileName);
            postCatLiteMsg(e.getMessage());
            // When the file cannot be read, no tab is added.
            return;
        }

        JScrollPane jsp = new JScrollPane(newTab);
        jsp.setName(shortFileName);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The short name becomes the tab title, which registerFileEvent looks up with indexOfTab.
        tabbedPanel.add(shortFileName, jsp);
        int indx = tabbedPanel.indexOfComponent(jsp);

        CloseButton cb = new CloseButton(tabbedPanel);

        tabbedPanel.setTabComponentAt(indx, cb);
        tabbedPanel.setSelectedIndex(indx);
    }

    /**
     * Moves every tab from one panel to another after emptying the target. It always takes index 0
     * because each removal shifts the remaining tabs down. With 3 tabs, the components at original
     * positions 0, 1 and 2 land at target indices 0, 1 and 2, each with a new close button. The
     * titles come from the component names, which are the short file names.
     */
    void moveTabsOn1to2(JTabbedPane fromPanel, JTabbedPane toPanel) {
        toPanel.removeAll();
        int tcount = fromPanel.getTabCount();
        for (int i = 0; i < tcount; i++) {
            Component c = fromPanel.getComponentAt(0);
            postCatLiteMsg("component name " + c.getName());
            fromPanel.remove(0);
            toPanel.addTab(c.getName(), c);
            toPanel.setTabComponentAt(i, new CloseButton(toPanel));
        }
    }

    /**
     * Reloads every open tab's text from disk. It expects each tab to be a JScrollPane around a
     * JTextArea named with a full path, as postFileOnPanel builds them. The first file that cannot
     * be read stops the refresh of the tabs after it.
     */
    void refreshTabbedPane(JTabbedPane p) {
        int i = p.getTabCount();
        for (int j = 0; j < i; j++) {
            JScrollPane jsp = (JScrollPane) p.getComponentAt(j);
            JViewport vp = jsp.getViewport();
            JTextArea a = (JTextArea) vp.getView();
            String fileName = a.getName();
            try {

                byte[] encoded = Files.readAllBytes(Paths.get(fileName));
                String fileContents = new String(encoded);
                a.setText(fileContents);
            } catch (IOException e) {
                postCatLiteMsg("cannot refresh tab for file " + fileName);
                postCatLiteMsg(e.getMessage());
                return;
            }
        }
    }

    /**
     * With io unset it only reloads the open tabs. Otherwise it rebuilds both panels from io. For
     * an io of length 5, io[2] and io[3] go on the left panel and io[4], the last entry, on the
     * right.
     */
    void updateTabbedPanes() {
        JTabbedPane p1 = tabbedEditorPanel1;
        JTabbedPane p2 = tabbedEditorPanel2;

        if (MainGui.io == null) {
            refreshTabbedPane(p1);
            refreshTabbedPane(p2);
            return;
        }

        p1.removeAll();
        p2.removeAll();
        int size = io.length - 1;
        int i;
        for (i = 2; i < size; i++) {
           postFileOnPanel(tabbedEditorPanel1, MainGui.io[i]);
        }
        // After the loop i equals io.length - 1, so this posts the last entry.
        postFileOnPanel(tabbedEditorPanel2, MainGui.io[i]);
        
    }
    
    /**
     * Prints io as one string on standard output.
     */
    void printio() {
        String ios = ExeMethods.makeString(io);
        System.out.println(ios);
    }

    /**
     * Launches the program named by ElsaZa.Main.SWIPL_WIN_EXE on the given file through the
     * Windows command interpreter's start command.
     */
    void forkSwiProlog(String shortFileName) {
        ExeMethods.execute("cmd", "/c", "start", ElsaZa.Main.SWIPL_WIN_EXE, shortFileName);
    }

    /**
     * Runs the program directly with the file as its only argument, then shows the command line in
     * a dialog.
     */
    void tryThis(String swi, String file) {
        String[] cmd = {swi, file};
        ExeMethods.execute(cmd);
        JOptionPane.showMessageDialog(MainGui.this, swi + " " + file, "Alert", JOptionPane.WARNING_MESSAGE);

    }

    /**
     * Before the program named by ElsaZa.Main.GVIM_EXE is started, matching leftover dot files in
     * the file's directory are deleted.
     */
    void forkTextEditor(String longFileName) {
        deleteAllGvimDotSWFiles(longFileName);
        String cmd2[] = {ElsaZa.Main.GVIM_EXE, longFileName};
        ExeMethods.execute(cmd2);
    }

    /**
     * io[0] and io[1] are not treated as files; from index 2 on, each entry except the error
     * message file has its directory cleaned before the whole io array is run as one command.
     */
    void forkTextEditorsIO() {
        for (int i = 2; i < io.length; i++) {
            String s = io[i];
            if (s.equals(ElsaZa.Main.errorMsgFile())) {
                continue;
            }
            deleteAllGvimDotSWFiles(s);
        }
         ExeMethods.execute(io);

    }

    /**
     * Deletes plain files in the directory of longFileName, the text before its last "/", whose
     * name starts with "." and ends in ".sw" once the last character is dropped. ".a.pl.swp"
     * becomes ".a.pl.sw" and is deleted; "a.swp" has no leading dot and is kept. Subdirectories
     * are neither matched nor searched.
     */
    void deleteAllGvimDotSWFiles(String longFileName) {
        int indx = longFileName.lastIndexOf("/");
        String dirOfLongFileName = longFileName.substring(0, indx);

        File folder = new File(dirOfLongFileName);
        File[] arrayOfFiles = folder.listFiles();

        for (File f : arrayOfFiles) {
            if (f.isFile()) {
                String filename = f.getName();

                indx = filename.length();
                // Dropping the final character lets one suffix test cover every ".sw" name that
                // differs only in its last letter.
                filename = filename.substring(0, indx - 1);

                if (filename.endsWith(".sw") && (filename.startsWith("."))) {
                    f.delete();
                }
            }
        }
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JInternalFrame ArrowErrors;
    private javax.swing.JTextArea ArrowMsgs;
    /**
     * Entries come from ListOfArrows; choosing one fills ExecuteTextField and enters the path at
     * once.
     */
    private javax.swing.JComboBox ArrowSelection;
    private javax.swing.JPanel ButtonPanel;
    private javax.swing.JInternalFrame CatLiteErrors;
    private javax.swing.JTextArea CatLiteMsgs;
    private javax.swing.JButton ClearMsgs;
    private javax.swing.JInternalFrame ConformanceErrors;
    private javax.swing.JTextArea ConformanceMsgs;
    /**
     * Public, so it can be reached outside this class; its row and column selections both feed
     * logCellReference.
     */
    public javax.swing.JTable DVV;
    private javax.swing.JLabel DVVLabe;
    private javax.swing.JButton EditConform;
    private javax.swing.JButton EditIO;
    private javax.swing.JButton EditXform;
    /**
     * Tabs 0 to 2 hold CatLiteMsgs, ConformanceMsgs and ErrorMsgs; updateMessageBoards selects
     * among them by index.
     */
    private javax.swing.JTabbedPane ErrorTabs;
    /**
     * Holds the path typed by the user for enter; after each action normalExit sets it to the name
     * of the next queued arrow.
     */
    private javax.swing.JTextField ExecuteTextField;
    private javax.swing.JLabel FileValuesLabel;
    private javax.swing.JButton RedoLast;
    private javax.swing.JButton RestoreSTate;
    private javax.swing.JButton SaveState;
    private javax.swing.JButton StartOver;
    private javax.swing.JButton Step;
    private javax.swing.JButton StepIn;
    private javax.swing.JButton StepOut;
    private javax.swing.JMenu Tools;
    private javax.swing.JScrollPane ValuesPanel;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JButton closeEdits;
    private javax.swing.JMenuItem contentsMenuItem;
    private javax.swing.JButton enter;
    private javax.swing.JPanel executePanel;
    private javax.swing.JButton help;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JButton run;
    /**
     * Receives every file opened from the table or from io, except the last io entry.
     */
    private javax.swing.JTabbedPane tabbedEditorPanel1;
    /**
     * Receives the last io entry in updateTabbedPanes.
     */
    private javax.swing.JTabbedPane tabbedEditorPanel2;
    // End of variables declaration//GEN-END:variables
}
