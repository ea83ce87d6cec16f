package star.modelselector.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Continuum;
import star.common.ContinuumObject;
import star.common.RootObject;
import star.common.ui.ModelSelectionPanel;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/** Implements a top-level UI for selection/deselection of Continuum models. */
@Internal
public final class ContinuumModelsSelector extends JComponent
{
  
  /** Given the continuum name, creates the localized dialog title.  */
//ARG1=Continuum Name
  @StarField("%1$s Model Selection")
  private static final String DIALOG_TITLE_FORMAT
    = Localizer.getField("DIALOG_TITLE_FORMAT"); 
  
  /** Displayed dialog buttons. */
  private static final Object[] DIALOG_OPTIONS = { BasicDialog.LBL_CLOSE }; 
  
  /** Command that closes the dialog. */
  private static final Object[] DIALOG_CLOSE_OPTIONS = { BasicDialog.LBL_CLOSE };
  
  /** The UI stylized name for a null selection */
  private static final String NULL_SELECTION = "(none)";
  
  /** The card name of the Continuum models card. */
  private static final String MODELS_SELECTION = "models";
  
  /** A dimension used to give a minimum size to some child components */
  private static final Dimension BLANK_PANEL_SIZE = new Dimension(300,200);

  /** Indicates the initial state of the Auto Select function. */
  private static final boolean INITIAL_AUTOSELECT_ACTIVE = true;
  
  /** The base continuum on which the models are being selected. */
  private final Continuum baseContinuum;
  
  /** The continuum currently selected in the Continua tree. */
  private Continuum selectedContinuum;
  
  /** The Models panel. */
  private final ModelSelectionPanel panModels;

  /** The Continua view panel. */
  private final ContinuumView panContinuaView;

  /** The model selection view panel. */
  private final JPanel panModelsView;

  /** The <tt>CardLayout</tt> established for the models view panel. */
  private final CardLayout lytModels = new CardLayout();

  /** Observes model changes on the selected Continuum. */
  private final NeoObserver obsvrModelsChanged =
    new ContinuumModelsChangedObserver();
  
  /** Observes model changes from the Models selection panel. */
  private final NeoObserver obsvrModelsPanelUpdate =
    new ModelsPanelUpdateObserver();

  /** Observes Continuum selection changes. */
  private final NeoObserver obsvrSelectionChange =
    new ContinuumSelectionChangeObserver();

  /** A change listener for updating the dialog title for Continuum name
   * changes.
   */
  private final PropertyChangeListener lstnrContinuumNameChange =
    new ContinuumNameChangeListener();
  
  /** The widget used to split the dialog between the continuum tree view and
   * model panels.
   */
  private final JSplitPane panSplit = new JSplitPane();
  
  /** Indicates the last state of the auto-select flag traversing dialog
   * sessions.
   */
  private static boolean lastAutoSelectActive =
    INITIAL_AUTOSELECT_ACTIVE;
  
  /** Creates a new models selector for the targeted Continuum object,
   * @param target
   *        the base source Continuum object.
   */
  public ContinuumModelsSelector(ContinuumObject target)
  {
    // Fails with a NullPointerException before target.getBaseContinuum() is called.
    Objects.requireNonNull(target);
    baseContinuum = target.getBaseContinuum();
    RootObject root = baseContinuum.getRootObject();
    RootProcessNode rootNode =
      RootProcessNodeManager.getSingleton().getRootProcessNode(root);
    // Starts from the auto-select state of the last closed dialog. The field is static, so the
    // state carries across dialog sessions in this JVM.
    panModels = new ModelSelectionPanel(lastAutoSelectActive);
    panContinuaView = new ContinuumView(rootNode);
    panModelsView = new JPanel(lytModels);
    buildUI();
    panContinuaView.buildTree(baseContinuum);
    // buildTree must run first because expandTree uses the base node that buildTree creates.
    panContinuaView.expandTree();
    // Only a Continuum target becomes the selection. Any other ContinuumObject leaves
    // selectedContinuum null, so the blank card is shown.
    if (target instanceof Continuum)
      selectedContinuum = (Continuum)target;
    String cardName = NULL_SELECTION;
    // Listeners are attached only to a connected continuum. The selection observer and
    // removeNotify detach under the same check, which keeps adds and removes paired.
    if (selectedContinuum != null && selectedContinuum.isConnected())
    {
      panModels.update(selectedContinuum, true);
      panModels.updateModels();
      selectedContinuum.addPropertyChangeListener("PresentationName", 
        lstnrContinuumNameChange);
      selectedContinuum.addObserver(obsvrModelsChanged);
      cardName = MODELS_SELECTION;
    }
    // Card names must match the ones registered in buildUI.
    lytModels.show(panModelsView, cardName);
    panContinuaView.setSelectedObject(target);
    // Registered after the initial selection is set, so the constructor's own attach step is not
    // repeated through the observer.
    panContinuaView.addSelectionChangeObserver(obsvrSelectionChange);
    panModels.addUpdateObserver(obsvrModelsPanelUpdate);
  }
  
  /** Prepares and displays the Continuum models selection dialog
   * to the user. */
  public void showModelsSelect()
  {
    String title = computeDialogTitle();
    final DialogDescriptor descriptor =
      new DialogDescriptor(this, title);
    descriptor.setOptions(DIALOG_OPTIONS);
    descriptor.setClosingOptions(DIALOG_CLOSE_OPTIONS);
    final Dialog dialog =
      DialogDisplayer.getDefault().createDialog(descriptor);
    dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
    dialog.pack();
    // DialogDescriptor is modal by default, so this returns only after the dialog closes and the
    // cleanup below runs afterwards.
    dialog.setVisible(true);
    // Only the panel and tree observers are removed here. The listeners on the continuum are
    // detached in removeNotify.
    panModels.removeUpdateObserver(obsvrModelsPanelUpdate);
    panContinuaView.removeSelectionChangeObserver(obsvrSelectionChange);
    // Saved so the next selector opens with the same auto-select state.
    lastAutoSelectActive = panModels.isAutoSelectActive();
  }

  /** Builds the user interface. */
  private void buildUI()
  {
          
    panContinuaView.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      
    JPanel panBlank = new JPanel();
    // Gives the blank card a 300x200 floor so the right side keeps its size while no continuum is
    // selected.
    panBlank.setMinimumSize(BLANK_PANEL_SIZE);
    panBlank.setPreferredSize(BLANK_PANEL_SIZE);
    
    panModelsView.setLayout(lytModels);
    panModelsView.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    panModelsView.add(panBlank, NULL_SELECTION);
    panModelsView.add(panModels, MODELS_SELECTION);

    panSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    panSplit.setLeftComponent(panContinuaView);
    panSplit.setRightComponent(panModelsView);
    
    // The layout is redrawn while the divider is dragged.
    panSplit.setContinuousLayout(true);
    // A weight of 0.0 gives all extra width to the right component, the models view. The tree
    // keeps its preferred width.
    panSplit.setResizeWeight(0.0);

    setLayout(new BorderLayout());
    add(panSplit, BorderLayout.CENTER);
    
    setBorder(NeoGui.createDialogContentBorder());
    
  }
  
  /** Repacks the dialog so that it shows minimal spacing around UI elements
   * typically used for aesthetic purposes
   */
  private void repackDialog()
  {
    // Resets the divider to the new preferred sizes before packing. Otherwise pack would keep the
    // old split.
    panSplit.resetToPreferredSizes();
    Window window = SwingUtilities.getWindowAncestor(this);
    // During construction there is no visible window yet, so nothing is packed then.
    if (window != null && window.isVisible())
      window.pack();
  }
  
  /** Computes the localized dialog title based on the current Continuum */
  private String computeDialogTitle()
  {
    // Falls back to the base continuum when the tree selection is not a continuum.
    Continuum continuum = selectedContinuum;
    if (continuum == null)
      continuum = baseContinuum;
    return String.format(DIALOG_TITLE_FORMAT, 
      continuum.getPresentationName());
  }
  
  /** Updates the dialog title to correspond to the current state. */
  private void updateDialogTitle()
  {
    Window window = SwingUtilities.getWindowAncestor(this);
    // Does nothing until the component sits inside a Dialog, since only Dialog offers setTitle.
    if (window instanceof Dialog)
    {
      String title = computeDialogTitle();
      ((Dialog)window).setTitle(title);
    }
  }

  //INNER CLASSES
  
  /** Listens to the change event for the selected Continuum name. */
  private final class ContinuumNameChangeListener implements
    PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // The title is updated through EdtUtils.invokeLater rather than directly inside the property
      // event.
      EdtUtils.invokeLater(() -> updateDialogTitle());
    }
  }
  
  /** Observes model changes. */
  private final class ContinuumModelsChangedObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // Keeps the models panel in step with model changes made outside this dialog.
      panModels.updateModels();
    }
  }
  
  /** Observes model updates from the Models panel. */
  private final class ModelsPanelUpdateObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // Changes made in the models panel can add or remove phase creators, so the tree children
      // are rebuilt and the dialog is repacked.
      panContinuaView.refreshNodes();
      repackDialog();
    }
  }
  
  /** Observes Continuum selection changes. */
  private class ContinuumSelectionChangeObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      String cardName = NULL_SELECTION;
      // Detaches from the previous continuum before anything else, using the same condition as the
      // attach step, so listeners are never left on an old selection.
      if (selectedContinuum != null && selectedContinuum.isConnected())
      {
        selectedContinuum.removePropertyChangeListener("PresentationName",
          lstnrContinuumNameChange);
        selectedContinuum.removeObserver(obsvrModelsChanged);
        selectedContinuum = null;
      }
      // Selecting a phase creator, phase or manager leaves selectedContinuum null, which shows the
      // blank card.
      if (arg instanceof Continuum)
        selectedContinuum = (Continuum)arg;
      if (selectedContinuum != null && selectedContinuum.isConnected())
      {
        panModels.update(selectedContinuum, true);
        panModels.updateModels();
        selectedContinuum.addPropertyChangeListener("PresentationName",
          lstnrContinuumNameChange);
        selectedContinuum.addObserver(obsvrModelsChanged);
        cardName = MODELS_SELECTION;
      }
      lytModels.show(panModelsView, cardName);
      repackDialog();
      // The title follows the new selection, or the base continuum when no continuum is selected.
      updateDialogTitle();
    }
  }

  /** Cleans up event listeners. */
  @Override
  public void removeNotify()
  {
    // Detaches the continuum listeners when this component leaves its window, so that continuum no
    // longer drives updates into it.
    if (selectedContinuum != null && selectedContinuum.isConnected())
    {
      selectedContinuum.removePropertyChangeListener("PresentationName",
        lstnrContinuumNameChange);
      selectedContinuum.removeObserver(obsvrModelsChanged);
      selectedContinuum = null;
    }
    // Swing requires the superclass call to complete its own teardown.
    super.removeNotify();
  }
  
}
