/*
 * Builds the debug tab of the surface mesh widget. Checkboxes, spinners and buttons pass their
 * state either to a debug controller taken from the widget or to the panel's select handler
 * widget. A read-only help pane lists the controller's help text and can be narrowed by a
 * case-insensitive prefix search. An editable pane holds typed command lines, which are split into
 * tokens and sent to the controller. The help text is read and cached once, during construction,
 * and every later redraw uses that cache. After each selection change the panel prints the
 * selection and the pick tolerances, if those options are ticked.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import star.base.neo.NeoGui;
import star.base.neo.StringVector;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetDebugController;
import star.vis.ui.ButtonAction;

/**
 * The superclass constructor receives the owning panel and the localized title, and getPanel()
 * reaches that panel from every helper and listener below.
 */
public class SurfaceMeshWidgetDebugPanel extends SurfaceMeshWidgetPane {

  //______________________________________________________________________
  //
  //  Class and Field Declarations
  //______________________________________________________________________

  public static final String DND_KEY = "DebugPanel";

  /**
   * Each label and tooltip string is looked up once, at class load, through Localizer.getField
   * using its key name, with the English text written in the StarField annotation beside it.
   */
  @StarField("Debug Control")  
  private static final String DEBUG_CONTROL = 
      Localizer.getField("DEBUG_CONTROL");
  @StarField("Help Commands")  
  private static final String HELP_COMMANDS = 
      Localizer.getField("HELP_COMMANDS");
  @StarField("Send Commands")  
  private static final String SEND_COMMANDS = 
      Localizer.getField("SEND_COMMANDS");
  /**
   * The padding spaces are part of the text; the erase button below uses the same literal directly
   * rather than this field.
   */
  @StarField(" Clear ")  
  private static final String CLEAR_COMMANDS = 
      Localizer.getField("CLEAR_COMMANDS");
  @StarField("Clear the text commands in the input window")   
  private static final String CLEAR_COMMANDS_TIP = 
      Localizer.getField("CLEAR_COMMANDS_TIP");
  @StarField("Execute")  
  private static final String EXECUTE_COMMANDS = 
      Localizer.getField("EXECUTE_COMMANDS");
  @StarField("Execute the specified Send Commands")   
  private static final String EXECUTE_COMMANDS_TIP = 
      Localizer.getField("EXECUTE_COMMANDS_TIP");
  @StarField("Search")
  private static final String SEARCH = 
      Localizer.getField("SEARCH");
  @StarField("Narrow down the Help Commands list by searching on command keywords (case insensitive)")   
  private static final String SEARCH_FIELD_TIP = 
      Localizer.getField("SEARCH_FIELD_TIP");
  @StarField("Commands only")
  private static final String SHOW_COMMANDS_ONLY = 
      Localizer.getField("SHOW_COMMANDS_ONLY");
  @StarField("Filter the help window to show only the help commands")   
  private static final String SHOW_COMMANDS_ONLY_TIP = 
      Localizer.getField("SHOW_COMMANDS_ONLY_TIP");
  /**
   * Serves both as the copy button's tooltip and as the name passed to its action.
   */
  @StarField("Copy Help Commands selection to Send Commands window")   
  private static final String COPY_SELECTION_TIP = 
      Localizer.getField("COPY_SELECTION_TIP");
  
// Class Field Declarations ...................................................
  private SurfaceMeshWidgetDebugController _debugController = null;
  
  // left panel
  JCheckBox      _printSelected;
  /**
   * The two format boxes are sub-options of _printSelected: they are enabled only while it is
   * ticked, and ticking one unticks the other.
   */
  JCheckBox      _useProstarFormat;
  JCheckBox      _useLongFormat;
  /**
   * Mirrors the controller's build-model-topology flag, read at construction and written on each
   * click.
   */
  JCheckBox      _enableModelTopology;
  //middle panel
  JCheckBox      _displayMeshIdLabels = null;
  /**
   * The face, edge and vertex select boxes start ticked, while the show-labels box starts
   * unticked.
   */
  JCheckBox      _selectFaceMeshIdLabels = null;
  JCheckBox      _selectEdgeMeshIdLabels = null;
  JCheckBox      _selectVertexMeshIdLabels = null;
  JButton        _eraseMeshIdLabels = null;
  /**
   * Read only in updateAfterSelectionChange, to decide whether pick tolerances are printed.
   */
  JCheckBox      _printTolerances;
  /**
   * The ratio spinners hold Double values from 0.001 to 1.0, and the max-tolerance spinners hold
   * Integer values from 1 to 100.
   */
  JSpinner       _vertexDisplayLengthRatioSpinner = null;
  JSpinner       _edgeDisplayLengthRatioSpinner = null;
  JSpinner       _vertexMaxTolSpinner = null;
  JSpinner       _edgeMaxTolSpinner = null;

  /**
   * _helpPane only displays the help listing, while _textPane is where the user edits the command
   * lines to send.
   */
  private JTextPane _helpPane = null;
  private JTextPane _textPane = null;
  private JScrollPane _helpScrollPane = null;
  private JButton _clearCommands = null;
  private JButton _executeCommands = null;
  /**
   * The styled document of _helpPane, so the three styles below belong to it and are used only for
   * help text.
   */
  private StyledDocument _doc = null;
  /**
   * Bold red marks command names in the full view; bold black marks "Usage:" and the names in the
   * commands-only view; plain black holds the usage body.
   */
  private Style _boldRed = null;
  private Style _boldBlack = null;
  private Style _blackText = null;
  private JCheckBox _showCommandsOnly = null;
  private SearchField _searchField = null;
  /**
   * Command names gathered once while the help text is first parsed, and searched when the
   * commands-only box is ticked.
   */
  private StringVector _helpCommands = null;
  /**
   * The controller's help text split into lines and cached, so redraws after a search or a toggle
   * don't ask the controller again.
   */
  private String[] _lines = null;
  
  //______________________________________________________________________
  //
  //  Constructor Methods and inner classes
  //______________________________________________________________________

  public SurfaceMeshWidgetDebugPanel(SurfaceMeshWidgetPanel panel) {
    super(panel, DEBUG_CONTROL);

    // This lookup must come first, because the topology checkbox reads the controller a few lines
    // below and the select buttons receive it.
    _debugController =
        getPanel().getWidget().hasController(SurfaceMeshWidgetDebugController.class);

    _printSelected = new JCheckBox("Print Selection");
    _printSelected.setAlignmentX(LEFT_ALIGNMENT);
    _useProstarFormat = new JCheckBox("Prostar Format");
    _useProstarFormat.setSelected(false);
    _useProstarFormat.setAlignmentX(LEFT_ALIGNMENT);
    _useLongFormat = new JCheckBox("Long Format");
    _useLongFormat.setSelected(false);
    _useLongFormat.setAlignmentX(LEFT_ALIGNMENT);
    JPanel checkBoxPanel = NeoGui.createVerticalPanel();
    checkBoxPanel.add(_printSelected);
    JPanel hPanel = NeoGui.createHorizontalPanel();
    hPanel.add(NeoGui.unrelatedHorizontalStrut());
    hPanel.add(_useProstarFormat);
    hPanel.setAlignmentX(LEFT_ALIGNMENT);
    checkBoxPanel.add(hPanel);
    hPanel = NeoGui.createHorizontalPanel();
    hPanel.add(NeoGui.unrelatedHorizontalStrut());
    hPanel.add(_useLongFormat);
    hPanel.setAlignmentX(LEFT_ALIGNMENT);
    checkBoxPanel.add(hPanel);
    // Print Selection starts off, so both format options start disabled, which matches what its
    // listener does on later clicks.
    _printSelected.setSelected(false);
    _useProstarFormat.setEnabled(false);
    _useLongFormat.setEnabled(false);
    _printSelected.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox) e.getSource()).isSelected();
        _useProstarFormat.setEnabled(state);
        _useLongFormat.setEnabled(state);
      }
    });
    // setSelected fires no ActionEvent, so clearing the other box here does not trigger that box's
    // listener in turn.
    _useProstarFormat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox) e.getSource()).isSelected();
        if(state) {
          _useLongFormat.setSelected(false);
        }
      }
    });
    _useLongFormat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox) e.getSource()).isSelected();
        if(state) {
          _useProstarFormat.setSelected(false);
        }
      }
    });
    _enableModelTopology = new JCheckBox("Enable Model Topology");
    // Seeded from the controller so the box shows the flag's current value rather than a fixed
    // default.
    _enableModelTopology.setSelected(_debugController.getBuildModelTopology());
    _enableModelTopology.setAlignmentX(LEFT_ALIGNMENT);
    checkBoxPanel.add(_enableModelTopology);
    _enableModelTopology.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox) e.getSource()).isSelected();
        _debugController.setBuildModelTopology(state);
      }
    });

    // Each label checkbox pushes its state to the controller only when the user clicks it; the
    // initial values set here are not sent.
    _displayMeshIdLabels = new JCheckBox("Show Id Labels",false);
    _displayMeshIdLabels.setToolTipText("Display the mesh id labels for "+
                                        "individually selected faces, edges and vertices");
    _displayMeshIdLabels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox) e.getSource()).isSelected();
        _debugController.setDisplayMeshIdLabels(state);
      }
    });
    _selectFaceMeshIdLabels = new JCheckBox("Select Face Ids",true);
    _selectFaceMeshIdLabels.setToolTipText("Allow face mesh ids to be selected");
    _selectFaceMeshIdLabels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox) e.getSource()).isSelected();
        _debugController.setSelectFaceMeshIdLabel(state);
      }
    });
    _selectEdgeMeshIdLabels = new JCheckBox("Select Edge Ids",true);
    _selectEdgeMeshIdLabels.setToolTipText("Allow edge mesh ids to be selected");
    _selectEdgeMeshIdLabels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox) e.getSource()).isSelected();
        _debugController.setSelectEdgeMeshIdLabel(state);
      }
    });
    _selectVertexMeshIdLabels = new JCheckBox("Select Vertex Ids",true);
    _selectVertexMeshIdLabels.setToolTipText("Allow vertex mesh ids to be selected");
    _selectVertexMeshIdLabels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox) e.getSource()).isSelected();
        _debugController.setSelectVertexMeshIdLabel(state);
      }
    });
    // Unlike the checkboxes, this button carries no state; each click asks the controller to
    // remove every mesh id label.
    _eraseMeshIdLabels = new JButton(" Clear ");
    _eraseMeshIdLabels.setToolTipText("Erase all mesh id labels and clear the scene");
    _eraseMeshIdLabels.setEnabled(true);
    _eraseMeshIdLabels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _debugController.deleteAllMeshIdLabels();
      }
    });

    // The top row has three columns: print and format options, label selection options, and the
    // erase button.
    JPanel labelPanel = NeoGui.createVerticalPanel();
    labelPanel.add(_displayMeshIdLabels);
    labelPanel.add(_selectFaceMeshIdLabels);
    labelPanel.add(_selectEdgeMeshIdLabels);
    labelPanel.add(_selectVertexMeshIdLabels);
    // Glue above and below the button, inside the struts, centres it vertically against the
    // checkbox columns beside it.
    JPanel buttonPanel = NeoGui.createVerticalBoxPanel();
    buttonPanel.add(NeoGui.unrelatedVerticalStrut());
    buttonPanel.add(Box.createVerticalGlue());
    buttonPanel.add(_eraseMeshIdLabels);
    buttonPanel.add(Box.createVerticalGlue());
    buttonPanel.add(NeoGui.unrelatedVerticalStrut());
    JPanel hPanel2 = NeoGui.createHorizontalPanel();
    hPanel2.add(checkBoxPanel);
    hPanel2.add(NeoGui.relatedHorizontalStrut());
    hPanel2.add(labelPanel);
    hPanel2.add(NeoGui.relatedHorizontalStrut());
    hPanel2.add(buttonPanel);
    hPanel2.add(Box.createHorizontalGlue());
    // The outer vertical panel is added to this pane first and filled afterwards, so all groups
    // below stack inside it in order.
    JPanel p = NeoGui.createVerticalPanel();
    add(p);
    p.add(hPanel2);
    p.add(NeoGui.unrelatedVerticalStrut());

    JPanel spinners = NeoGui.createVerticalPanel();
    spinners.setBorder(NeoGui.createTitledNoSpacedBorder("Pick Ratios and Tolerances"));
    
    _printTolerances = new JCheckBox("Print Tolerance Values");
    _printTolerances.setAlignmentX(LEFT_ALIGNMENT);
    _printTolerances.setSelected(false);
    JPanel spinnerPanel1 = NeoGui.createHorizontalPanel();
    // The JSpinner constructor calls createEditor, so the override applies at once and shows three
    // decimals, for example 0.1 as 0.100.
    _vertexDisplayLengthRatioSpinner = new JSpinner(new SpinnerNumberModel(0.1, 0.001, 1.0, 0.001)) {
      @Override
      protected JComponent createEditor(SpinnerModel model) {
        return new JSpinner.NumberEditor(this, "0.000");
      }
    };
    // Final locals give the anonymous listeners a handle on the spinner and on the outer panel;
    // panel2 stands for the outer instance inside them.
    final JSpinner vertexDisplayLengthRatioSpinner = _vertexDisplayLengthRatioSpinner;
    final SurfaceMeshWidgetDebugPanel panel2 = this;
    vertexDisplayLengthRatioSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The model was built from double arguments, so its value is a Double and the cast holds;
        // each step sends the new ratio to the select handler.
        double val = (Double)_vertexDisplayLengthRatioSpinner.getValue();
        panel2.getPanel().getSelectHandlerWidget().setVertexDisplayLengthRatio(val);
      }
    });
    // The width is capped at 40 pixels while the preferred height is kept, so the box layout does
    // not stretch the spinner across the row.
    Dimension dims = vertexDisplayLengthRatioSpinner.getPreferredSize();
    dims.width = 40;
    vertexDisplayLengthRatioSpinner.setMaximumSize(dims);
    spinnerPanel1.add(new JLabel("Vertex Display Ratio"));
    spinnerPanel1.add(NeoGui.relatedHorizontalStrut());
    spinnerPanel1.add(vertexDisplayLengthRatioSpinner);
    
    // An integer model, so getValue returns an Integer, matching the cast in the listener.
    _vertexMaxTolSpinner = new JSpinner(new SpinnerNumberModel(10,1,100,1));
    _vertexMaxTolSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int val = (Integer)_vertexMaxTolSpinner.getValue();
        panel2.getPanel().getSelectHandlerWidget().setVertexDisplayMaxTolerance(val);
      }
    });
    dims = _vertexMaxTolSpinner.getPreferredSize();
    dims.width = 30;
    _vertexMaxTolSpinner.setMaximumSize(dims);
    spinnerPanel1.add(NeoGui.unrelatedHorizontalStrut());
    spinnerPanel1.add(new JLabel("Max Tolerance"));
    spinnerPanel1.add(NeoGui.relatedHorizontalStrut());
    spinnerPanel1.add(_vertexMaxTolSpinner);
    
    //Edge ratio and max tolerance
    JPanel spinnerPanel2 = NeoGui.createHorizontalPanel();
    _edgeDisplayLengthRatioSpinner = new JSpinner(new SpinnerNumberModel(0.1, 0.001, 1.0, 0.001)) {
          @Override
          protected JComponent createEditor(SpinnerModel model) {
            return new JSpinner.NumberEditor(this, "0.000");
          }
        };
    final JSpinner edgeDisplayLengthRatioSpinner = _edgeDisplayLengthRatioSpinner;
    edgeDisplayLengthRatioSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        double val = (Double)_edgeDisplayLengthRatioSpinner.getValue();
        panel2.getPanel().getSelectHandlerWidget().setEdgeDisplayLengthRatio(val);
      }
    });
    dims = edgeDisplayLengthRatioSpinner.getPreferredSize();
    dims.width = 40;
    edgeDisplayLengthRatioSpinner.setMaximumSize(dims);
    // The leading spaces push this label right so the edge row roughly lines up with the vertex
    // row above it.
    spinnerPanel2.add(new JLabel("   Edge Display Ratio"));
    spinnerPanel2.add(NeoGui.relatedHorizontalStrut());
    spinnerPanel2.add(edgeDisplayLengthRatioSpinner);
    
    _edgeMaxTolSpinner = new JSpinner(new SpinnerNumberModel(10,1,100,1));
    _edgeMaxTolSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int val = (Integer)_edgeMaxTolSpinner.getValue();
        panel2.getPanel().getSelectHandlerWidget().setEdgeDisplayMaxTolerance(val);
      }
    });
    dims = _edgeMaxTolSpinner.getPreferredSize();
    dims.width = 30;
    _edgeMaxTolSpinner.setMaximumSize(dims);
    spinnerPanel2.add(NeoGui.unrelatedHorizontalStrut());
    spinnerPanel2.add(new JLabel("Max Tolerance"));
    spinnerPanel2.add(NeoGui.relatedHorizontalStrut());
    spinnerPanel2.add(_edgeMaxTolSpinner);
    
    spinners.add(NeoGui.relatedVerticalStrut());
    spinners.add(_printTolerances);
    spinners.add(NeoGui.relatedVerticalStrut());
    spinners.add(spinnerPanel1);
    spinners.add(NeoGui.relatedVerticalStrut());
    spinners.add(spinnerPanel2);
    spinners.add(NeoGui.relatedVerticalStrut());
    p.add(spinners);
    p.add(NeoGui.unrelatedVerticalStrut());
    JPanel selectPanel = NeoGui.createHorizontalPanel();
    // Selection and drawing buttons get both the panel and the controller, whereas the conformal
    // test buttons below get only the panel.
    selectPanel.add(new SurfaceMeshWidgetDebugButtons.SelectFacesButton(getPanel(),_debugController));
    selectPanel.add(new SurfaceMeshWidgetDebugButtons.SelectEdgesButton(getPanel(),_debugController));
    selectPanel.add(new SurfaceMeshWidgetDebugButtons.SelectEdgesByVerticesButton(getPanel(),_debugController));
    selectPanel.add(new SurfaceMeshWidgetDebugButtons.SelectVerticesButton(getPanel(),_debugController));
    selectPanel.setAlignmentX(CENTER_ALIGNMENT);
    p.add(selectPanel);
    p.add(NeoGui.unrelatedVerticalStrut());
    JPanel drawPanel = NeoGui.createHorizontalPanel();
    drawPanel.add(new SurfaceMeshWidgetDebugButtons.DisplayVisTrianglesButton(getPanel(),_debugController));
    drawPanel.add(new SurfaceMeshWidgetDebugButtons.DisplayVisSegmentsButton(getPanel(),_debugController));
    drawPanel.add(new SurfaceMeshWidgetDebugButtons.DisplayVisPointsButton(getPanel(),_debugController));
    drawPanel.add(NeoGui.unrelatedHorizontalStrut());
    drawPanel.add(new SurfaceMeshWidgetDebugButtons.SendCommandButton(getPanel(),_debugController));
    drawPanel.setAlignmentX(CENTER_ALIGNMENT);
    p.add(drawPanel);
    p.add(NeoGui.unrelatedVerticalStrut());
    JPanel conformalTestPanel = NeoGui.createHorizontalPanel();
    conformalTestPanel.add(new SurfaceMeshWidgetDebugButtons.ConformalSwapEdgeButton(getPanel()));
    conformalTestPanel.add(new SurfaceMeshWidgetDebugButtons.ConformalSplitEdgeButton(getPanel()));
    conformalTestPanel.add(new SurfaceMeshWidgetDebugButtons.ConformalCollapseEdgeButton(getPanel()));
    conformalTestPanel.add(new SurfaceMeshWidgetDebugButtons.ConformalSplitFaceButton(getPanel()));
    conformalTestPanel.add(NeoGui.unrelatedHorizontalStrut());
    conformalTestPanel.add(new SurfaceMeshWidgetDebugButtons.StandAloneResurfacerButton(getPanel()));
    p.add(conformalTestPanel);
    p.add(NeoGui.unrelatedVerticalStrut());
    // Added last, so the help and send-commands area sits below all the controls built above.
    addSendCommandsPanel();
  }

  //______________________________________________________________________
  //
  //  Protected/Private Helper Methods
  //______________________________________________________________________
  private void addSendCommandsPanel() {
    // Builds four parts top to bottom: the help listing, the search row with the copy button and
    // commands-only box, the command input, and the clear/execute row.
    JPanel commands = NeoGui.createVerticalPanel();
    _showCommandsOnly = new JCheckBox(SHOW_COMMANDS_ONLY);
    _showCommandsOnly.setSelected(false);
    _searchField = new SearchField();
    _searchField.setToolTipText(SEARCH_FIELD_TIP);
    JLabel jLabel = new JLabel(HELP_COMMANDS);
    _helpPane = new JTextPane();
    _helpPane.setEditable(false);
    _helpScrollPane = new JScrollPane(_helpPane);
    _doc = _helpPane.getStyledDocument();
    // Both bold styles are registered under one name; each is used only through its own field
    // reference, so the name lookup is never needed here.
    _boldRed = _doc.addStyle("BoldRedText", null);
    StyleConstants.setForeground(_boldRed, Color.red);
    StyleConstants.setBold(_boldRed, true);
    _boldBlack = _doc.addStyle("BoldRedText", null);
    StyleConstants.setForeground(_boldBlack, Color.black);
    StyleConstants.setBold(_boldBlack, true);
    _blackText = _doc.addStyle("BlackText", null);
    StyleConstants.setForeground(_blackText, Color.black);
    // Must run after the styles, the search field and the commands-only box exist, since it reads
    // all of them; passing true reads and caches the help text.
    updateHelpTextPane(true);

    // Sized after the help text is filled, so the preferred width reflects the inserted lines; the
    // height is fixed at 160 pixels.
    _helpScrollPane.setPreferredSize(new Dimension(_helpPane.getPreferredSize().width,160));
    _helpScrollPane.setMinimumSize(new Dimension(_helpPane.getPreferredSize().width,160));
    commands.add(NeoGui.alignHorizontalLeft(jLabel, 0));
    commands.add(_helpScrollPane);

    // Search Field
    JLabel searchLabel = new JLabel(SEARCH);
    commands.add(NeoGui.relatedVerticalStrut());
    // Toggling the box redraws from the cached lines without reading the help text again.
    _showCommandsOnly.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateHelpTextPane(false);
      }
    });
    // Sits between the search field and the commands-only box, and copies help text selected by
    // the user into the send pane.
    CopySelectionButton button = new CopySelectionButton();
    JPanel h0 = NeoGui.createHorizontalBoxPanel();
    h0.add(searchLabel);
    h0.add(NeoGui.relatedHorizontalStrut());
    h0.add(_searchField);
    h0.add(NeoGui.relatedHorizontalStrut());
    h0.add(Box.createHorizontalGlue());
    h0.add(button);
    h0.add(NeoGui.relatedHorizontalStrut());
    h0.add(_showCommandsOnly);
    commands.add(h0);

    _textPane = new JTextPane();
    JScrollPane textPane = new JScrollPane(_textPane);
    // Gives the command input a fixed 120-pixel height, taking the width from the pane's preferred
    // size.
    textPane.setPreferredSize(new Dimension(_textPane.getPreferredSize().width,120));
    textPane.setMinimumSize(new Dimension(_textPane.getPreferredSize().width,120));
    commands.add(NeoGui.relatedVerticalStrut());
    JLabel sendLabel = new JLabel(SEND_COMMANDS);
    commands.add(NeoGui.alignHorizontalLeft(sendLabel, 0));
    commands.add(textPane);

    _clearCommands = new ClearCommandsButton();
    _executeCommands = new ExecuteCommandsButton();

    JPanel h1 = NeoGui.createHorizontalBoxPanel();
    h1.add(NeoGui.unrelatedHorizontalStrut());
    h1.add(_clearCommands);
    h1.add(NeoGui.unrelatedHorizontalStrut());
    h1.add(Box.createHorizontalGlue());
    h1.add(NeoGui.unrelatedHorizontalStrut());
    h1.add(_executeCommands);
    h1.add(NeoGui.unrelatedHorizontalStrut());
    commands.add(NeoGui.relatedVerticalStrut());
    commands.add(h1);

    add(commands);
  }

  /**
   * Clears the help pane and redraws it. A non-empty search keeps only entries whose lowercased
   * text starts with the lowercased search. Otherwise every line is shown except headers ending in
   * "List:". A line such as "move a--Usage: move <n>" shows "move a" on one line, then "Usage:" in
   * bold black followed by " move <n>". Commands-only mode shows just the names, in bold black.
   */
  private void updateHelpTextPane(boolean buildCommands) {
    _helpPane.setText("");
    boolean selected = _showCommandsOnly.isSelected();
    try {
      // see if you can filter the search
      final String searchText = _searchField.getText();
      // A search returns early, before the buildCommands branch; at construction the search field
      // is still empty, so the first call always reaches the parsing below.
      if (searchText.length() > 0) {
        String lower = searchText.toLowerCase();
        String command;
        if(selected) {
          // Matches against the cached command names, so commands-only search needs the first full
          // build to have run.
          for (Iterator<String> it = _helpCommands.iterator(); it.hasNext();) {
            command = it.next();
            if (command.toLowerCase().startsWith(lower)) {
              _doc.insertString(_doc.getLength(), command + "\n\n", _boldBlack);
            }
          }
        } else {
          for (int i = 0; i < _lines.length; i++) {
            String fullCommand = _lines[i];
            String[] sub;
            // Header lines ending in "List:" are skipped; for a search of "Me", a line "mesh x"
            // matches because both sides are lowercased.
            if (!fullCommand.endsWith("List:") && fullCommand.toLowerCase().startsWith(lower)) {
              // Splitting on the "--Usage:" marker leaves the command in sub[0] and the usage in
              // sub[1]; a line without the marker yields one element.
              sub = fullCommand.split("--Usage:");
              _doc.insertString(_doc.getLength(), sub[0] + "\n", _boldRed);
              if (sub.length > 1) {
                _doc.insertString(_doc.getLength(), "Usage:", _boldBlack);
                _doc.insertString(_doc.getLength(), sub[1] + "\n", _blackText);
              }
              // An empty line after each matching entry keeps the entries visually apart.
              _doc.insertString(_doc.getLength(), "\n", _blackText);
            }
          }
        }
        _helpPane.setCaretPosition(0);
        return;
      }

      if (buildCommands) {
        // Only the constructor passes true, so the controller's help is read and split once; later
        // calls reuse _lines.
        _lines = _debugController.getHelp().split("[\n]");
      }
      for (int i = 0; i < _lines.length; i++) {
        String[] sub = _lines[i].split("--Usage:");
        if (!sub[0].endsWith("List:")) {
          // Names are red in the full view and black in commands-only mode, matching the style
          // that search results use in each mode.
          _doc.insertString(_doc.getLength(), sub[0] + "\n", selected ? _boldBlack : _boldRed);
          if (buildCommands) {
            // Created on first use; since only the single true call reaches this branch, names are
            // not collected twice.
            if (_helpCommands == null) {
              _helpCommands = new StringVector();
            }
            // Blank help lines still print an empty line but are not recorded as commands.
            if (sub[0].length() > 0) {
              _helpCommands.add(sub[0]);
            }
          }
          // Usage text appears only in the full view; commands-only mode hides it.
          if (sub.length > 1 && !selected) {
            _doc.insertString(_doc.getLength(), "Usage:", _boldBlack);
            _doc.insertString(_doc.getLength(), sub[1] + "\n", _blackText);
          }
        }
      }
    } catch (BadLocationException ble) {
      // Every insert is at the document's current length, which is a valid offset; any such
      // exception is reported on the simulation's output rather than rethrown.
      getPanel().getWidget().getSimulation().println("BadLocationException caught");
    }
    // Moving the caret to the start scrolls the pane back to the top after each redraw.
    _helpPane.setCaretPosition(0);
  }

  /**
   * Splits the send pane's text at newlines; String.split drops trailing empty strings, so
   * "a\n\nb\n" gives ["a", "", "b"].
   */
  public String[] getLines() {
    String textStr = _textPane.getText();
    return textStr.split("[\n]");
  }

  /**
   * Each single space, newline or comma is a separator, so runs of them leave empty tokens: "mv 1,
   * 2" gives ["mv", "1", "", "2"].
   */
  public String[] splitCommand(String commandLine) {
    return commandLine.split("[\\s\\n,]");
  }

  // tokens of each line, each line terminated by an "endCommand" marker
  public StringVector getCommands() {
    // For "a b\nc" the result is [a, b, endCommand, c, endCommand]; an empty pane gives ["",
    // "endCommand"], because splitting "" returns one empty string.
    StringVector commandList = new StringVector();
    String[] lines = getLines();
    for (int i = 0; i < lines.length; i++) {
      String[] commandLine = splitCommand(lines[i]);
      for (int j = 0; j < commandLine.length; j++) {
        commandList.add(commandLine[j]);
      }
      commandList.add(new String("endCommand"));
    }
    return commandList;
  }
  
  /**
   * Every insert, removal or attribute change in the field redraws the help pane from the cache,
   * so filtering follows each keystroke.
   */
  private class SearchField extends JTextField {

    public SearchField() {
      getDocument().addDocumentListener(new DocumentListener() {

        public void changedUpdate(DocumentEvent e) {
          updateHelpTextPane(false);
        }

        public void insertUpdate(DocumentEvent e) {
          updateHelpTextPane(false);
        }

        public void removeUpdate(DocumentEvent e) {
          updateHelpTextPane(false);
        }
      });
    }
  }  

  /**
   * An icon-only button of fixed 40 by 20 pixels that takes no focus, so clicking it leaves the
   * help pane's selection in place.
   */
  private class CopySelectionButton extends JButton {

    public CopySelectionButton() {

      setFocusable(false);
      setAction(new CopySelectionAction());
      // setAction can copy the action's name into the button text; clearing it afterwards leaves
      // only the icon.
      setText("");
      setPreferredSize(new Dimension(40, 20));
      setMaximumSize(new Dimension(40, 20));
      setToolTipText(COPY_SELECTION_TIP);
    }

    private class CopySelectionAction extends ButtonAction {

      public CopySelectionAction() {
        super(COPY_SELECTION_TIP, null);
        addActionIcon("singleArrowDown.gif");
        setEnabled(true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // Returns early when nothing is selected; otherwise it appends the selection, adding a
        // newline only if the pane already has text, so "a" plus "b" becomes "a\nb".
        String command = _helpPane.getSelectedText();
        if (command == null) {
          return;
        }
        String text = _textPane.getText();
        _textPane.setText(text + (text.length() > 0 ? "\n" : "") + command);
      }
    }
  }
  
  private class ClearCommandsButton extends JButton {

    public ClearCommandsButton() {
      super(CLEAR_COMMANDS);

      setFocusable(false);
      setAction(new ClearCommandsAction(getPanel()));
      // The label is set again after setAction, which can replace the button text with the
      // action's name.
      setText(CLEAR_COMMANDS);
      setToolTipText(CLEAR_COMMANDS_TIP);
    }

    private class ClearCommandsAction extends BasicAction {

      public ClearCommandsAction(SurfaceMeshWidgetPanel panel) {
        super(CLEAR_COMMANDS_TIP, panel);
        setEnabled(true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // Empties the command input and revalidates it so the layout updates; the help pane is
        // left as it is.
        _textPane.setText("");
        _textPane.revalidate();
      }
    }
  }

  private class ExecuteCommandsButton extends JButton {

    public ExecuteCommandsButton() {
      super(EXECUTE_COMMANDS);

      setFocusable(false);
      setAction(new ExecuteCommandsAction(getPanel()));
      setText(EXECUTE_COMMANDS);
      setToolTipText(EXECUTE_COMMANDS_TIP);
    }

    private class ExecuteCommandsAction extends BasicAction {

      public ExecuteCommandsAction(SurfaceMeshWidgetPanel panel) {
        super(EXECUTE_COMMANDS_TIP, panel);
        setEnabled(true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // The send pane is read and split into tokens at click time, so whatever text is in it
        // then is what the controller receives.
        _debugController.sendCommands(getCommands());
      }
    }
  }

  //______________________________________________________________________
  //
  //  Over-Ridden Methods
  //______________________________________________________________________

  @Override
  public String getPersistenceKey() {
    // Returns the same constant each time, so this pane is always stored under one fixed key.
    return DND_KEY;
  }
  
  @Override
  public void updateAfterSelectionChange(int numSelectedFaces, 
                                         int numSelectedEdges,
                                         int numSelectedVertices) { 
    // Nothing is printed when all three counts are zero; a selection of only faces can print the
    // selection but prints no tolerance line.
    if(numSelectedFaces > 0|| numSelectedEdges > 0 || numSelectedVertices > 0) {
      if(_printSelected.isSelected()) {
        // The two flags reach the controller as they stand; both are false when neither format box
        // is ticked.
        _debugController.printSelected(_useProstarFormat.isSelected(),
                                       _useLongFormat.isSelected());
      }
      if(_printTolerances.isSelected()) {
        if(numSelectedVertices > 0) {
          double val = getPanel().getSelectHandlerWidget().getVertexDisplayToleranceUsed();
          // The format groups thousands and keeps two decimals, so 1234.567 prints as "1,234.57"
          // under an English-style locale.
          getPanel().getWidget().getSimulation().println("Vert display pick tol: = "+
                                                         String.format("%1$,.2f",val));
        }
        if(numSelectedEdges > 0) {
          double val = getPanel().getSelectHandlerWidget().getEdgeDisplayToleranceUsed();
          getPanel().getWidget().getSimulation().println("Edge display pick tol: = "+
                                                         String.format("%1$,.2f",val));
        }
      }
    }
  }
}
