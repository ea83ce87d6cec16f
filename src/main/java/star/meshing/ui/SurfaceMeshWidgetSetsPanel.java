/*
 * Builds the Swing pane of the surface mesh widget that lets the user pick a named set of objects,
 * store the current selection or display into it, recall it, or step through its browse areas. All
 * of this work is handed to a SurfaceMeshWidgetSetsController taken from the widget. A top row
 * holds the set combo box with New and Delete buttons. Below it, an Action radio group flips a
 * CardLayout between the Store, Recall and Browse cards. Observers on the controller's
 * browse-areas and saved-subsets subjects refresh the browse buttons and the combo box, and while
 * the Browse card is shown a third observer on the poly-data-refreshed subject resets the view
 * once after each browse step; removeObservers detaches all three.
 */
package star.meshing.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetSetsController;

/** Sets panel of the surface mesh widget
 *   1. Store current selected or displayed objects in a specified set of objects
 *   2. Recall selected or displayed objects
 *   3. Browse through a set of objects
 */

public class SurfaceMeshWidgetSetsPanel extends SurfaceMeshWidgetPane  {

  /**
   * Key returned by getPersistenceKey; the trailing markers flag it as a literal that is not
   * localized.
   */
  private static final String DND_KEY = "SurfaceMeshWidgetSetsPanel"; // NOI18N @StarNoLS

  /**
   * Each label is looked up through Localizer.getField under the constant's own name, and the
   * annotation carries its English text.
   */
  @StarField("Set Control")
  private static final String SAVED_SETS = Localizer.getField("SAVED_SETS");

  @StarField("Faces")
  private static final String RECALL_FACES = Localizer.getField("RECALL_FACES");

  @StarField("Edges")
  private static final String RECALL_EDGES = Localizer.getField("RECALL_EDGES");

  @StarField("Vertices")
  private static final String RECALL_VERTICES = Localizer.getField("RECALL_VERTICES");

  /**
   * STORE, RECALL and BROWSE also serve as the card names in _cards and as the action commands of
   * the Action radio buttons, so RadioListener can pass the command straight to CardLayout.show.
   */
  @StarField("Store")
  private static final String STORE = Localizer.getField("STORE");
  @StarField("Recall")
  private static final String RECALL = Localizer.getField("RECALL");
  @StarField("Browse")
  private static final String BROWSE = Localizer.getField("BROWSE");

  @StarField("Reset View")
  public static final String RESET_VIEW_Q = Localizer.getField("RESET_VIEW_Q");
  @StarField("Reset view to current set")
  public static final String RESET_VIEW_TO_PROB_Q = Localizer.getField("RESET_VIEW_TO_PROB_Q");
  @StarField("Reset Displayed")
  public static final String RESET_DISPLAYED_Q = Localizer.getField("RESET_DISPLAYED_Q");
  @StarField("Show only neighborhood of current set")
  public static final String SHOW_NEIGHBORHOOD_Q = Localizer.getField("SHOW_NEIGHBORHOOD_Q");
  @StarField("Select previous set")
  public static final String SELECT_PREV_PROB = Localizer.getField("SELECT_PREV_PROB");
  @StarField("Select next set")
  public static final String SELECT_NEXT_PROB = Localizer.getField("SELECT_NEXT_PROB");
  @StarField("Select last set")
  public static final String SELECT_LAST_PROB = Localizer.getField("SELECT_LAST_PROB");
  @StarField("Select first set")
  public static final String SELECT_FIRST_PROB = Localizer.getField("SELECT_FIRST_PROB");
  @StarField("Select a set name to make current")
  public static final String SET_NAMES_TOOL_TIP = Localizer.getField("SET_NAMES_TOOL_TIP");
  @StarField("New...")
  public static final String NEW = Localizer.getField("NEW");
  @StarField("Create new set")
  public static final String CREATE_NEW_SET = Localizer.getField("CREATE_NEW_SET");
  @StarField("Delete")
  public static final String DELETE = Localizer.getField("DELETE");
  @StarField("Do you want to delete the set?")
  public static final String DELETE_TEXT = Localizer.getField("DELETE_TEXT");
  /**
   * Used as the title of the delete confirmation dialog, with DELETE_TEXT as its message.
   */
  @StarField("Overwrite set?")
  private static final String OK_QU = Localizer.getField("OK_QU");
  @StarField("Delete current set")
  public static final String DELETE_CURRENT_SET = Localizer.getField("DELETE_CURRENT_SET");
  @StarField("New Set Name:")
  public static final String NEW_SET_NAME = Localizer.getField("NEW_SET_NAME");
  @StarField("Enter a name for the new set")
  public static final String NEW_SET_TOOLTIP = Localizer.getField("NEW_SET_TOOLTIP");
  @StarField("Action")
  public static final String ACTION = Localizer.getField("ACTION");
  @StarField("Selection")
  public static final String SELECTION = Localizer.getField("SELECTION");
  @StarField("Display")
  public static final String DISPLAY = Localizer.getField("DISPLAY");
  @StarField("Selected")
  public static final String SELECTED = Localizer.getField("SELECTED");
  @StarField("Displayed")
  public static final String DISPLAYED = Localizer.getField("DISPLAYED");

  /**
   * Kept from the constructor argument; the rest of the class reaches the panel through
   * getPanel().
   */
  private SurfaceMeshWidgetPanel _panel = null;
  /**
   * Every listener, observer and browse action calls this controller without a null check, so it
   * must be set before any of them runs.
   */
  private SurfaceMeshWidgetSetsController _setsController = null;

  /**
   * Top row with the set combo box and the New and Delete buttons; it owns the saved-subsets
   * observer.
   */
  private SetsNamesPanel _namesPanel = null;

  /**
   * CardLayout container for the Store, Recall and Browse cards, switched by RadioListener.
   */
  private JPanel _cards = null;


  /**
   * Face, edge and vertex recall filters; each click forwards its new state to the controller, and
   * they are greyed out while the Recall card is in display mode.
   */
  private JCheckBox _recallFaces;
  private JCheckBox _recallEdges;
  private JCheckBox _recallVertices;
  /**
   * Browse options; both start ticked and forward each change to the controller.
   */
  private JCheckBox _resetView;
  private JCheckBox _resetDisplayed;

  /**
   * Set by each browse action from the Reset View box and cleared by ResetViewObserver after one
   * reset, so only the first poly-data refresh after a browse step moves the view.
   */
  private boolean _needsResetView = false;

  /**
   * Browse buttons whose enabled state updateBrowseButtons recomputes from the controller's browse
   * position.
   */
  private FirstProblemButton _firstProblemButton;
  private PreviousProblemButton _previousProblemButton;
  private NextProblemButton _nextProblemButton;
  private LastProblemButton _lastProblemButton;

  /**
   * Only one of the select/display store panels is visible at a time, chosen by the Store card's
   * radio buttons.
   */
  private AbstractButton _storeSelectButton;
  private AbstractButton _storeDisplayButton;
  private JPanel _storeSelectPanel;
  private JPanel _storeDisplayPanel;

  /**
   * Only one of the select/display recall panels is visible at a time, chosen by the Recall card's
   * radio buttons.
   */
  private AbstractButton _recallSelectButton;
  private AbstractButton _recallDisplayButton;
  private JPanel _recallSelectPanel;
  private JPanel _recallDisplayPanel;
  private JPanel _fevPanel;

  /**
   * Created on first install and reused, so uninstall removes the same instance that was added.
   */
  private ResetViewObserver _resetViewObserver = null;

  /**
   * Attached in the constructor and detached in removeObservers.
   */
  private BrowseAreasChangeObserver _browseAreasChangeObserver;


  /**
   * Builds all three cards and the names row, and attaches the browse-areas and saved-subsets
   * observers; the reset-view observer is only attached once the Browse card is picked.
   */
  public SurfaceMeshWidgetSetsPanel(SurfaceMeshWidgetPanel panel) {
    super(panel, SAVED_SETS);

    _panel = panel;

    // Fetches the sets controller that every handler in this pane delegates to.
    _setsController = getPanel().getWidget().hasController(SurfaceMeshWidgetSetsController.class);

    // The panel holding all the sets combobox + editing controls
    _namesPanel = new SetsNamesPanel();

    _recallFaces = new JCheckBox(RECALL_FACES);
    _recallEdges = new JCheckBox(RECALL_EDGES);
    _recallVertices = new JCheckBox(RECALL_VERTICES);
    _fevPanel = new JPanel();
    // One-column grid stacks the three filter boxes vertically.
    _fevPanel.setLayout(new GridLayout(0, 1));

    _recallFaces.setSelected(true);
    _recallEdges.setSelected(true);
    _recallVertices.setSelected(true);

    // The three filter listeners read the box from the event source and push its state to the
    // matching controller setter.
    _recallFaces.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox)e.getSource()).isSelected();
        _setsController.setRecallFaces(state);
      }
    });
    _recallEdges.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox)e.getSource()).isSelected();
        _setsController.setRecallEdges(state);
      }
    });
    _recallVertices.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox)e.getSource()).isSelected();
        _setsController.setRecallVertices(state);
      }
    });

    _fevPanel.add(_recallFaces);
    _fevPanel.add(_recallEdges);
    _fevPanel.add(_recallVertices);


    // Components for the 'Store' pane

    _storeSelectButton = new SurfaceMeshWidgetSetsButtons.StoreSelectMultiButton(getPanel());
    _storeDisplayButton = new SurfaceMeshWidgetSetsButtons.StoreDisplayMultiButton(getPanel());

    _storeSelectPanel = NeoGui.createVerticalBoxPanel();;
    _storeDisplayPanel = NeoGui.createVerticalBoxPanel();

    // The blank label above the button and the 50-pixel strut after it only pad the column around
    // the store button.
    JLabel dummyLabel = new JLabel("     ");
    JLabel dummyLabel2 = new JLabel("     ");

    _storeSelectPanel.add(dummyLabel);
    _storeSelectPanel.add(_storeSelectButton);
    _storeSelectPanel.add(Box.createHorizontalStrut(50));

    _storeDisplayPanel.add(dummyLabel2);
    _storeDisplayPanel.add(_storeDisplayButton);
    _storeDisplayPanel.add(Box.createHorizontalStrut(50));

    // Store card starts in Selected mode, matching the initially ticked selection radio button
    // below.
    _storeSelectPanel.setVisible(true);
    _storeDisplayPanel.setVisible(false);

    // The radioButtons that show 'selection' or 'display' mode

    JRadioButton selection = new JRadioButton(SELECTED);
    JRadioButton display = new JRadioButton(DISPLAYED);

    selection.setSelected(true);

    // Swap which store button column is visible; the hidden one keeps its place in the box layout
    // but takes no space.
    selection.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        _storeSelectPanel.setVisible(true);
        _storeDisplayPanel.setVisible(false);
      }
    });
    display.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        _storeSelectPanel.setVisible(false);
        _storeDisplayPanel.setVisible(true);
      }
    });


    // Groups the two radio buttons so exactly one of the Selected/Displayed modes is active.
    ButtonGroup group1 = new ButtonGroup();
    group1.add(selection);
    group1.add(display);

    JPanel radioPanel = NeoGui.createVerticalBoxPanel();
    radioPanel.add(selection);
    radioPanel.add(display);

    // The JPanel that pulls together all the components of the 'Stored' pane
    JPanel storePanel = NeoGui.createHorizontalBoxPanel();
    storePanel.add(NeoGui.unrelatedHorizontalStrut());
    storePanel.add(radioPanel);
    storePanel.add(_storeSelectPanel);
    storePanel.add(_storeDisplayPanel);
    storePanel.setBorder(NeoGui.createTitledNoSpacedBorder(STORE));
    storePanel.add(Box.createHorizontalGlue());

    // Components for the 'Recall' pane

    _recallSelectButton = new SurfaceMeshWidgetSetsButtons.RecallSelectMultiButton(getPanel());
    _recallDisplayButton = new SurfaceMeshWidgetSetsButtons.RecallDisplayMultiButton(getPanel());

    _recallSelectPanel = NeoGui.createVerticalBoxPanel();
    _recallDisplayPanel = NeoGui.createVerticalBoxPanel();

    JLabel dummyLabel3 = new JLabel("     ");
    JLabel dummyLabel4 = new JLabel("     ");

    _recallSelectPanel.add(dummyLabel3);
    _recallSelectPanel.add(_recallSelectButton);
    _recallSelectPanel.add(Box.createHorizontalStrut(50));

    _recallDisplayPanel.add(dummyLabel4);
    _recallDisplayPanel.add(_recallDisplayButton);
    _recallDisplayPanel.add(Box.createHorizontalStrut(50));

    // Recall card starts in selection mode with the filter boxes enabled, matching selection2
    // being ticked.
    _recallSelectPanel.setVisible(true);
    _recallDisplayPanel.setVisible(false);

    // The radioButtons that show 'selection' or 'display' mode

    JRadioButton selection2 = new JRadioButton(SELECTION);
    JRadioButton display2 = new JRadioButton(DISPLAY);

    selection2.setSelected(true);

    selection2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        _recallSelectPanel.setVisible(true);
        _recallDisplayPanel.setVisible(false);
        _recallFaces.setEnabled(true);
        _recallEdges.setEnabled(true);
        _recallVertices.setEnabled(true);
      }
    });
    // Display recall greys out the face/edge/vertex filters; selection recall re-enables them.
    display2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        _recallSelectPanel.setVisible(false);
        _recallDisplayPanel.setVisible(true);
        _recallFaces.setEnabled(false);
        _recallEdges.setEnabled(false);
        _recallVertices.setEnabled(false);
      }
    });


    ButtonGroup group2 = new ButtonGroup();
    group2.add(selection2);
    group2.add(display2);

    JPanel radioPanel2 = NeoGui.createVerticalBoxPanel();
    radioPanel2.add(selection2);
    radioPanel2.add(display2);

    // The JPanel that pulls together all the components of the 'Recall' pane
    JPanel recallPanel = NeoGui.createHorizontalBoxPanel();
    // Radio column, whichever recall button column is visible, then the filter boxes, with glue
    // absorbing spare width.
    recallPanel.add(NeoGui.unrelatedHorizontalStrut());
    recallPanel.add(radioPanel2);
    recallPanel.add(_recallSelectPanel);
    recallPanel.add(_recallDisplayPanel);
    recallPanel.add(_fevPanel);
    recallPanel.setBorder(NeoGui.createTitledNoSpacedBorder(RECALL));
    recallPanel.add(Box.createHorizontalGlue());


    // Components for the 'Browse' pane
    JPanel browsePanel = NeoGui.createHorizontalBoxPanel();
    // Glue before the buttons and after the options column centres the browse controls within the
    // card.
    browsePanel.add(Box.createHorizontalGlue());
    // All four buttons start disabled; updateBrowseButtons enables them once the controller
    // reports browse areas.
    _firstProblemButton = new FirstProblemButton(getPanel());
    _previousProblemButton = new PreviousProblemButton(getPanel());
    _nextProblemButton = new NextProblemButton(getPanel());
    _lastProblemButton = new LastProblemButton(getPanel());
    browsePanel.add(_firstProblemButton);
    browsePanel.add(_previousProblemButton);
    browsePanel.add(_nextProblemButton);
    browsePanel.add(_lastProblemButton);
    browsePanel.add(Box.createHorizontalGlue());

    _resetView = new JCheckBox(RESET_VIEW_Q, true);
    _resetView.setToolTipText(RESET_VIEW_TO_PROB_Q);
    _resetDisplayed = new JCheckBox(RESET_DISPLAYED_Q, true);
    _resetDisplayed.setToolTipText(SHOW_NEIGHBORHOOD_Q);

    _resetView.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox)e.getSource()).isSelected();
        _setsController.setResetView(state);
      }
    });
    _resetDisplayed.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean state = ((JCheckBox)e.getSource()).isSelected();
        _setsController.setResetDisplayed(state);
      }
    });

    // Install this observer to notice when browse areas move around
    _browseAreasChangeObserver = new BrowseAreasChangeObserver();
    // Browse-area changes from the controller re-evaluate the enabled state of the four browse
    // buttons.
    _setsController.getBrowseAreasChangedObservable().addObserver(_browseAreasChangeObserver);

    JPanel browseOptionsPanel = NeoGui.createVerticalBoxPanel();
    browseOptionsPanel.add(_resetView);
    browseOptionsPanel.add(_resetDisplayed);
    browsePanel.add(browseOptionsPanel);


    browsePanel.add(Box.createHorizontalGlue());
    browsePanel.setBorder(NeoGui.createTitledNoSpacedBorder(BROWSE));

    browsePanel.add(Box.createHorizontalGlue());


    // radio buttons to control cards
    JRadioButton jrbStore = new JRadioButton(STORE);
    JRadioButton jrbRecall = new JRadioButton(RECALL);
    JRadioButton jrbBrowse = new JRadioButton(BROWSE);

    jrbStore.setActionCommand(STORE); // needs to match with the card name
    jrbRecall.setActionCommand(RECALL); // needs to match with the card name
    jrbBrowse.setActionCommand(BROWSE); // needs to match with the card name

    // Store is ticked first, and CardLayout shows the first card added (storePanel), so the radio
    // button and the visible card agree at start-up without calling RadioListener.
    jrbStore.setSelected(true);

    ButtonGroup group = new ButtonGroup();
    group.add(jrbStore);
    group.add(jrbRecall);
    group.add(jrbBrowse);

    JPanel jplRadio = new JPanel();
    jplRadio.setLayout(new GridLayout(0, 1));
    jplRadio.add(jrbStore);
    jplRadio.add(jrbRecall);
    jplRadio.add(jrbBrowse);

    // One-column grid stacks the three action radio buttons under a titled border.
    jplRadio.setBorder(NeoGui.createTitledNoSpacedBorder(ACTION));

    RadioListener radioListener = new RadioListener();
    jrbStore.addActionListener(radioListener);
    jrbRecall.addActionListener(radioListener);
    jrbBrowse.addActionListener(radioListener);

    // Card names reuse the localized labels so they equal the radio buttons' action commands.
    _cards = new JPanel(new CardLayout());
    _cards.add(storePanel, STORE);
    _cards.add(recallPanel, RECALL);
    _cards.add(browsePanel, BROWSE);


    //  the panel to switch between 'Stored' 'Recall' 'Browse'

    JPanel radioCardsPanel = NeoGui.createHorizontalBoxPanel();
    radioCardsPanel.add(jplRadio);
    radioCardsPanel.add(NeoGui.relatedHorizontalStrut());
    radioCardsPanel.add(_cards);


    // Names row on top, then the action radio column beside the card area.
    JPanel mainPanel = NeoGui.createVerticalBoxPanel();
    add(mainPanel);
    mainPanel.add(_namesPanel);
    mainPanel.add(NeoGui.relatedVerticalStrut());
    mainPanel.add(radioCardsPanel);

  } // Constructor


  /**
   * Fixed key under which this pane's layout state is persisted by the base pane.
   */
  @Override
  public String getPersistenceKey() {
    return DND_KEY;
  }

  /**
   * Nothing in this pane depends on selection counts.
   */
  @Override
  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
    // No changes necessary
  }


  /**
   * Detaches the browse-areas, saved-subsets and reset-view observers; call it when the pane is
   * discarded so the controllers stop calling into it.
   */
  void removeObservers() {
    _setsController.getBrowseAreasChangedObservable().deleteObserver(_browseAreasChangeObserver);
    _namesPanel.uninstallStoredSetsChangedObserver();
    uninstallResetViewObserver();
  }

  // While in browse mode, reset the view to the selection once the
  // displayed poly data has been refreshed after a browse step.
  void installResetViewObserver()
  {
    NeoSubject ns = getWidget().getDisplayController().getPolyDataRefreshedObservable();
    // One observer instance is kept and reused so uninstallResetViewObserver can delete exactly
    // what was added.
    if (_resetViewObserver == null) {
      _resetViewObserver = new ResetViewObserver();
    }
    ns.addObserver(_resetViewObserver);
  }


  /**
   * Does nothing if Browse was never chosen, since the observer is then still null.
   */
  void uninstallResetViewObserver() {
    if (_resetViewObserver != null) {
      NeoSubject observable = getWidget().getDisplayController().getPolyDataRefreshedObservable();
      observable.deleteObserver(_resetViewObserver);
    }
  }


  /**
   * Fires on each poly-data refresh but resets the view only when a browse action has set
   * _needsResetView.
   */
  private class ResetViewObserver
  extends NeoObserver
  {
    ResetViewObserver()
    {
      // no initialization necessary
    }

    @Override
    public void update(NeoSubject subject,
                       Object msg)
    {
      // Refreshes not caused by a browse step leave the view alone, and clearing the flag limits
      // each step to one reset.
      if (_needsResetView)
      {
        SurfaceMeshWidgetPanel panel = getPanel();
        panel.resetViewToSelected();
        _needsResetView = false;
      }
    }
  }


  /**
   * Re-runs updateBrowseButtons whenever the controller reports that the browse areas changed.
   */
  private class BrowseAreasChangeObserver extends NeoObserver{

    @Override
    public void update(NeoSubject subject, Object arg) {
      updateBrowseButtons();
    }
  }

  /**
   * Enables First/Previous unless at the first area and Next/Last unless at the last, all off when
   * there are no areas; with 3 areas at the first one, only Next and Last are on.
   */
  public void updateBrowseButtons() {
    int NumBrowseAreas = _setsController.getNumBrowseAreas();
    boolean atFirst = _setsController.atFirstBrowseArea();
    boolean atLast = _setsController.atLastBrowseArea();

    _firstProblemButton.getAction().setEnabled((NumBrowseAreas > 0) && !atFirst);
    _previousProblemButton.getAction().setEnabled((NumBrowseAreas > 0) && !atFirst);
    _nextProblemButton.getAction().setEnabled((NumBrowseAreas > 0) && !atLast);
    _lastProblemButton.getAction().setEnabled((NumBrowseAreas > 0) && !atLast);
  }


  /**
   * Shows the card named by the radio button's action command and attaches the reset-view observer
   * only while the Browse card is shown.
   */
  private class RadioListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      CardLayout cl = (CardLayout)(_cards.getLayout());
      cl.show(_cards, e.getActionCommand());

      // Leaving Browse detaches the observer so display refreshes from other cards never reset the
      // view.
      if (e.getActionCommand().equals(BROWSE)) {
        installResetViewObserver();
      } else {
        uninstallResetViewObserver();
      }
    }
  }

  // Components to manage named sets
  private class SetsNamesPanel extends JPanel {
    JButton _newButton;
    JButton _deleteButton;
    /**
     * Combo box of saved set names; picking an entry makes it the controller's current set.
     */
    NeoComboBox _setNames = new NeoComboBox();
    CreateNewSetDialog _newSetDialog;
    SetNameChangedListener _setNameChangeListener;
    StoredSetsChangedObserver _storedSetsChangedObserver;


    /**
     * Fills the combo box from the controller before addActions attaches its listener, so this
     * initial selection does not trigger SetNameChangedListener.
     */
    public SetsNamesPanel() {

      _setNames.setToolTipText(SET_NAMES_TOOL_TIP);

      // Keeps the preferred height but fixes the preferred width at 200 pixels.
      Dimension dims = _setNames.getPreferredSize();
      dims.width = 200;
      _setNames.setPreferredSize(dims);
      _setNames.setItems(_setsController.getSavedSetNames());
      _setNames.setSelectedItem(_setsController.getCurrentSetName());

      _newButton = new JButton(NEW);
      _newButton.setToolTipText(CREATE_NEW_SET);

      _deleteButton = new JButton(DELETE);
      _deleteButton.setToolTipText(DELETE_CURRENT_SET);


      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);

      layout.setAutoCreateGaps(true);

      // Buttons are at least 70 wide and never grow past their preferred size, while the combo box
      // (minimum 50, maximum Short.MAX_VALUE) takes all spare width.
      layout.setHorizontalGroup(layout.createSequentialGroup()
          .addComponent(_newButton,70,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
          .addComponent(_setNames,50,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
          .addComponent(_deleteButton,70,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE));

      // Single row with the three components aligned on their text baseline.
      layout.setVerticalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(_newButton)
          .addComponent(_setNames)
          .addComponent(_deleteButton)));

      addActions();
    }

    /**
     * Reads the combo box's selection, which may differ from the controller's name until the
     * listener has run.
     */
    public String getCurrentSetName() {
      return (String)_setNames.getSelectedItem();
    }

    private void addActions() {

      _newButton.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {

          // The dialog is built once and reused, so its text field keeps the last typed name
          // between openings.
          if (_newSetDialog == null) {
            _newSetDialog = new CreateNewSetDialog();
          }
          _newSetDialog.show(getPanel().getSimulationProcessObject(), _newButton);
        }
      });

      _deleteButton.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {

          // Deletes only when the user answers OK; the combo box is rebuilt by
          // StoredSetsChangedObserver when the controller notifies that saved subsets changed.
          NotifyDescriptor d = new NotifyDescriptor.Confirmation(DELETE_TEXT, OK_QU, NotifyDescriptor.OK_CANCEL_OPTION);
          Object dialogResult = DialogDisplayer.getDefault().notify(d);
          if (NotifyDescriptor.OK_OPTION == dialogResult) {
            _setsController.deleteCurrentSet();
          }
        }
      });

      // The listener reference is kept so StoredSetsChangedObserver can detach and reattach it
      // while repopulating.
      _setNameChangeListener = new SetNameChangedListener();
      _setNames.addActionListener(_setNameChangeListener);

      // Stored sets changed observer
      _storedSetsChangedObserver = new StoredSetsChangedObserver();
      // Saved-subset changes from the controller rebuild the combo box; detached by
      // uninstallStoredSetsChangedObserver.
      _setsController.getSavedSubsetsChangedObservable().addObserver(_storedSetsChangedObserver);
    }


    /**
     * Called from removeObservers on the outer panel.
     */
    public void uninstallStoredSetsChangedObserver() {
      _setsController.getSavedSubsetsChangedObservable().deleteObserver(_storedSetsChangedObserver);
    }


    // Handle the user switching between stored subsets
    private class SetNameChangedListener implements ActionListener{

      @Override
      public void actionPerformed(ActionEvent e) {
        // The Delete button is disabled only when the selected name is exactly "Default".
        String setName = (String)_setNames.getSelectedItem();

        // Special case:
        // can't delete the default set.
        if (setName.equals("Default")) {
          _deleteButton.setEnabled(false);
        }
        else {
          _deleteButton.setEnabled(true);
        }

        // Makes the chosen name the controller's current subset before browsing restarts on it.
        _setsController.setCurrentSubset((String)_setNames.getSelectedItem());

        // If currently in browse mode, the display could need
        // to change if the new set is different
        //
        _setsController.startBrowse();
      }
    }


    private class StoredSetsChangedObserver extends NeoObserver{

      @Override
      public void update(NeoSubject subject, Object arg) {
        // Detaching the listener stops setItems and setSelectedItem from firing it, which would
        // otherwise call setCurrentSubset and startBrowse again for a change the controller made
        // itself.
        _setNames.removeActionListener(_setNameChangeListener);

        List<String> savedNames = _setsController.getSavedSetNames();

        _setNames.setItems(savedNames);
        // Reselects the controller's current set, which may have changed as a result of a create
        // or delete.
        _setNames.setSelectedItem(_setsController.getCurrentSetName());
        _setNames.addActionListener(_setNameChangeListener);

        // Don't allow user to delete default set.
        if(_setsController.getCurrentSetName().equals("Default")) {
          _deleteButton.setEnabled(false);
        }
        else {
          _deleteButton.setEnabled(true);
        }
      }
    }


    /**
     * Modal prompt for a new set name; OK creates the subset through the controller.
     */
    @StarDialog(title = "Create New Set")
    private class CreateNewSetDialog extends OkCancelDialog {
      JTextField _newSetName;
      /**
       * Built once in the constructor and returned on every getContent call.
       */
      JPanel _contentPanel = new JPanel();

      public CreateNewSetDialog() {
        JLabel label = new JLabel(NEW_SET_NAME);
        _newSetName = new JTextField();
        _newSetName.setToolTipText(NEW_SET_TOOLTIP);
        _newSetName.setColumns(15);

        GroupLayout layout = new GroupLayout(_contentPanel);
        _contentPanel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        layout.setHorizontalGroup(layout.createSequentialGroup().
          addComponent(label, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
          addComponent(_newSetName, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        layout.setVerticalGroup(layout.createSequentialGroup().
          addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
            addComponent(label).
            addComponent(_newSetName)));

        // Apply is enabled exactly when the field is non-empty; typing "a" gives length 1 and
        // enables it, and deleting it again gives 0 and disables it.
        _newSetName.getDocument().addDocumentListener(new DocumentListener() {
          @Override
          public void changedUpdate(DocumentEvent e) {
            Document name = e.getDocument();
            if (name.getLength() > 0) {
              enableApply(true);
            } else {
              enableApply(false);
            }
          }

          @Override
          public void insertUpdate(DocumentEvent e) {
            // Insertions and removals share the same length check as attribute changes.
            changedUpdate(e);
          }

          @Override
          public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
          }
        });
        // Starts disabled because the new field is empty.
        enableApply(false);
      }

      @Override
      protected Component getContent(SimulationProcessObject simDataObj) {
        // Re-syncs Apply with any text left over from the previous opening before the content is
        // shown.
        updateApplyButton();
        return _contentPanel;
      }

      private void updateApplyButton() {
        Document name = _newSetName.getDocument();
        if (name.getLength() > 0) {
          enableApply(true);
        } else {
          enableApply(false);
        }
      }

      @Override
      public void show(SimulationProcessObject simDataObj) {
        super.show(simDataObj);
      }


      @Override
      public void onOk() {
        // Passes the typed text unchanged to the controller; the combo box updates through the
        // saved-subsets observer.
        _setsController.createSubset(_newSetName.getText());
      }
    }
  } // SetNamesPanel


  /**
   * Shared base for the four browse actions: they start disabled, ignore displayed counts and
   * display/selection updates, and each subclass decides enablement from the controller's browse
   * position.
   */
  private abstract class BrowseProblemAction extends RepairDisplayAction {
    public BrowseProblemAction(String name, SurfaceMeshWidgetPanel panel) {
      super(name, panel);

      setEnabled(false);
    }

    @Override
    public boolean isEnabledByDisplayed(int numDisplayedFaces,
                                        int numDisplayedEdges,
                                        int numDisplayedVertices) {
      // Enablement never depends on what is displayed, only on the browse position checked in the
      // subclasses' isEnabled.
      return true;
    }

    @Override
    public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      // Do nothing
    }

    @Override
    public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
      // Do nothing
    }
  }

  /**
   * Icon-only button for jumping to the first browse area; its behaviour lives in
   * FirstProblemAction.
   */
  private class FirstProblemButton extends SurfaceMeshWidgetIconButton {
    public FirstProblemButton(SurfaceMeshWidgetPanel panel) {
      super("SkipToStart.png", SELECT_FIRST_PROB,panel); // NOI18N @StarIcon
      FirstProblemAction buttonAction = new FirstProblemAction(getPanel());
      setAction(buttonAction);
      // setAction copies the action's name into the button text, so the text is cleared again
      // afterwards to keep the button icon-only.
      setText("");
      // Stays disabled until updateBrowseButtons finds browse areas before the first.
      setEnabled(false);
    }
  }

  private class FirstProblemAction extends BrowseProblemAction {
    public FirstProblemAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_FIRST_PROB, panel);
      // Alt+Up triggers this action.
      addKeyBinding( KeyEvent.VK_UP ,ActionEvent.ALT_MASK, true);
      addActionIcon("SkipToStart.png"); // NOI18N @StarIcon
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {

      // The flag is set before the controller call, so a poly-data refresh fired from inside the
      // step already sees it.
      _needsResetView = _resetView.isSelected();
      _setsController.selectFirstBrowseArea();
    }

    @Override
    public boolean isEnabled() {
      int NumBrowseAreas = _setsController.getNumBrowseAreas();
      boolean atFirst = _setsController.atFirstBrowseArea();

      return ((NumBrowseAreas > 0) && !atFirst);
    }
  }

  /**
   * Icon-only button for stepping back one browse area; text cleared after setAction for the same
   * reason as the first button.
   */
  private class PreviousProblemButton extends SurfaceMeshWidgetIconButton {
    public PreviousProblemButton(SurfaceMeshWidgetPanel panel) {
      super("StepBack.png", SELECT_PREV_PROB,panel); // NOI18N @StarIcon
      PreviousProblemAction buttonAction = new PreviousProblemAction(getPanel());
      setAction(buttonAction);
      setText("");
      setEnabled(false);
    }
  }

  private class PreviousProblemAction extends BrowseProblemAction {
    public PreviousProblemAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_PREV_PROB, panel);

      // Alt+Left triggers this action.
      addKeyBinding( KeyEvent.VK_LEFT ,ActionEvent.ALT_MASK, true);
      addActionIcon("StepBack.png"); // NOI18N @StarIcon
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {

      // Records the reset-view wish before stepping so ResetViewObserver can act on the following
      // refresh.
      _needsResetView = _resetView.isSelected();
      _setsController.selectPreviousBrowseArea();
    }

    @Override
    public boolean isEnabled() {
      int NumBrowseAreas = _setsController.getNumBrowseAreas();
      boolean atFirst = _setsController.atFirstBrowseArea();

      return ((NumBrowseAreas > 0) && !atFirst);
    }
  }

  /**
   * Icon-only button for stepping forward one browse area, disabled until updateBrowseButtons
   * enables it.
   */
  private class NextProblemButton extends SurfaceMeshWidgetIconButton {
    SurfaceMeshWidgetSetsController _setsCont;

    public NextProblemButton(SurfaceMeshWidgetPanel panel) {

      super("StepForward.png",SELECT_NEXT_PROB,panel); // NOI18N @StarIcon
      NextProblemAction buttonAction = new NextProblemAction(getPanel());
      setAction(buttonAction);
      setText("");
      setEnabled(false);
    }
  }

  private class NextProblemAction extends BrowseProblemAction {
    public NextProblemAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_NEXT_PROB, panel);
      // Alt+Right triggers this action.
      addKeyBinding( KeyEvent.VK_RIGHT ,ActionEvent.ALT_MASK, true);
      addActionIcon("StepForward.png"); // NOI18N @StarIcon
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {

      // Records the reset-view wish before stepping so ResetViewObserver can act on the following
      // refresh.
      _needsResetView = _resetView.isSelected();
      _setsController.selectNextBrowseArea();
    }

    @Override
    public boolean isEnabled() {
      int NumBrowseAreas = _setsController.getNumBrowseAreas();
      boolean atLast = _setsController.atLastBrowseArea();

      return ((NumBrowseAreas > 0) && !atLast);
    }
  }

  /**
   * Icon-only button for jumping to the last browse area, disabled until updateBrowseButtons
   * enables it.
   */
  private class LastProblemButton extends SurfaceMeshWidgetIconButton {
    public LastProblemButton(SurfaceMeshWidgetPanel panel) {
      super("SkipToEnd.png",SELECT_LAST_PROB,panel); // NOI18N @StarIcon
      LastProblemAction buttonAction = new LastProblemAction(getPanel());
      setAction(buttonAction);
      setText("");
      setEnabled(false);
    }
  }

  private class LastProblemAction extends BrowseProblemAction {
    public LastProblemAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_LAST_PROB, panel);
      // Alt+Down triggers this action.
      addKeyBinding( KeyEvent.VK_DOWN ,ActionEvent.ALT_MASK, true);
      addActionIcon("SkipToEnd.png"); // NOI18N @StarIcon
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {

      // Records the reset-view wish before jumping so ResetViewObserver can act on the following
      // refresh.
      _needsResetView = _resetView.isSelected();
      _setsController.selectLastBrowseArea();
    }

    @Override
    public boolean isEnabled() {
      int NumBrowseAreas = _setsController.getNumBrowseAreas();
      boolean atLast = _setsController.atLastBrowseArea();

      return ((NumBrowseAreas > 0) && !atLast);
    }
  }

} // SurfaceMeshWidgetSetsPanel
