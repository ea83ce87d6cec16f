/*
 * Edits the vertex-smoothing settings stored in the repair controller's options object. The
 * constructor builds every Swing component once through makePanel. Each enter copies the stored
 * options into the components and then attaches this panel as a listener, and leave writes the
 * components back through onApply before detaching. A pair of mode radio buttons switches a card
 * area between the general options and a direction panel, which holds X/Y/Z checkboxes and a
 * cartesian coordinate system selector. onApply writes a setting only when the component's value
 * differs from the stored one.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetRepairOptions;

// Smooth Vertices Options UI Panel
// Supports both constrained and unconstrained mode
// Smoothing direction is given in a cartesian coordinate system
public class SmoothVerticesOptionsPanel extends RepairOptionsPanelBase
{
  @StarField("Smooth Vertices Options")
  public static final String SMOOTH_OPTIONS = Localizer.getField("SMOOTH_OPTIONS");

  @StarField("Preserve Feature Edges")
  public static final String PRESERVE_FEATURE_EDGES = Localizer.getField("PRESERVE_FEATURE_EDGES");

  @StarField("Number of Iterations")
  public static final String NO_OF_ITERATIONS       = Localizer.getField("NO_OF_ITERATIONS");

  @StarField("Smoothing Type")
  public static final String SMOOTHING_TYPE         = Localizer.getField("SMOOTHING_TYPE");

  @StarField("Free")
  public static final String TYPE_LAPLACIAN         = Localizer.getField("TYPE_LAPLACIAN");

  @StarField("Constrained")
  public static final String TYPE_TAUBIN            = Localizer.getField("TYPE_TAUBIN");

  @StarField("Reproject to Initial Surface")
  public static final String REPROJECT_AFTER        = Localizer.getField("REPROJECT_AFTER");

  @StarField("Smoothing Direction")
  public static final String SMOOTH_DIR             = Localizer.getField("SMOOTH_DIR");

  @StarField("Smooth in X direction")
  public static final String SMOOTH_X_DIR           = Localizer.getField("SMOOTH_X_DIR");

  @StarField("Smooth in Y direction")
  public static final String SMOOTH_Y_DIR           = Localizer.getField("SMOOTH_Y_DIR");

  @StarField("Smooth in Z direction")
  public static final String SMOOTH_Z_DIR           = Localizer.getField("SMOOTH_Z_DIR");

  @StarField("Coordinate System")
  public static final String COORDINATE_SYSTEM      = Localizer.getField("COORDINATE_SYSTEM");

  @StarField("Smoothing coordinate system (cartesian only)")
  public static final String CSYS_TIP               = Localizer.getField("CSYS_TIP");

  @StarField("Unconstrained")
  public static final String UNCONSTRAINED          = Localizer.getField("UNCONSTRAINED");

  @StarField("Constrained")
  public static final String CONSTRAINED            = Localizer.getField("CONSTRAINED");

  @StarField("Smooth in all directions")
  public static final String UNCONSTRAINED_TIP      = Localizer.getField("UNCONSTRAINED_TIP");

  @StarField("Smooth in a specified direction")
  public static final String CONSTRAINED_TIP        = Localizer.getField("CONSTRAINED_TIP");

  @StarField("Smoothing Mode")
  public static final String SMOOTH_MODE            = Localizer.getField("SMOOTH_MODE");

  private Simulation _sim = null;
  private NeoComboBox _type = null;
  private JLabel _typeLabel = null;
  private JCheckBox _reproject = null;
  private JCheckBox _preserveFeatures = null;
  private JSpinner _iterationsSpinner = null;
  private JLabel _iterationsLabel = null;
  private JCheckBox _smoothXDir = null;
  private JCheckBox _smoothYDir = null;
  private JCheckBox _smoothZDir = null;
  private RepairCoordinateSystemComboBox _coordSystemSelector = null;
  private JRadioButton _unconstrained = null;
  private JRadioButton _constrained = null;
  private ButtonGroup _buttonGroup = null;
  private CardLayout _cardMainLO = null;
  private JPanel _optionCards = null;
  private JPanel _p = null;
  private JPanel _smoothDirPanel = null;
  /**
   * Guards enter against registering this panel on the same components twice; removeApplyListeners
   * clears it so the next enter attaches them again.
   */
  private boolean _applyListenersAdded = false;

  /**
   * setSmoothingMode treats every value other than UNCONSTRAINED_MODE as constrained, and
   * getSmoothingMode returns one of these two values.
   */
  public static final int UNCONSTRAINED_MODE = 0;
  public static final int CONSTRAINED_MODE   = 1;

  public SmoothVerticesOptionsPanel(SurfaceMeshWidgetPanel panel)
  {
    super(panel);
    // Read before makePanel because makePanel passes _sim to the coordinate system selector.
    _sim = _widget.getSimulation();
    makePanel();
  }

  @Override
  public String getName()
  {
    return SMOOTH_OPTIONS;
  }

  @Override
  public void enter()
  {
    // Runs while the apply listeners are detached (on the first entry or after leave), so loading
    // stored values into the components does not reach this panel's listener callbacks.
    setInitialState();
    if (!_applyListenersAdded)
    {
      addApplyListeners();
      _applyListenersAdded = true;
    }
  }

  /**
   * setSmoothingMode selects a radio button, which fires SmoothModeItemListener and swaps the
   * visible card. The X, Y, Z setters run in that order under the at-least-one-direction
   * listeners: if all three stored flags are false, X and Y clear, then clearing Z leaves none
   * selected, so Z is reselected and ends true.
   */
  public void setInitialState()
  {
    SurfaceMeshWidgetRepairOptions opts = getWidget().getRepairController().getOptions();
    int smoothMode                      = opts.getSmoothingMode();
    boolean preserveFeatures            = opts.getPreserveFeatureWhileSmoothing();
    int iterSteps                       = opts.getSmoothingIterSteps();
    int type                            = opts.getSmoothingType();
    boolean reproject                   = opts.getReprojectAfterSmoothing();
    boolean smoothX                     = opts.getSmoothX();
    boolean smoothY                     = opts.getSmoothY();
    boolean smoothZ                     = opts.getSmoothZ(); 
    CoordinateSystem csys               = opts.getSmoothingCoordinateSystem();

    setSmoothingMode(smoothMode);
    setPreserveFeatures(preserveFeatures);
    setIterations(iterSteps);
    setType(type);
    setReproject(reproject);
    setSmoothX(smoothX);
    setSmoothY(smoothY);
    setSmoothZ(smoothZ);

    // A null stored coordinate system leaves the selector on its current choice.
    if (csys!=null)
      setSmoothingCsys(csys);
  }

  /**
   * Detached again by removeApplyListeners, which handles the same nine components; enter keeps
   * the flag that prevents double registration.
   */
  public void addApplyListeners()
  {
    _unconstrained.addItemListener(this);
    _constrained.addItemListener(this);
    _preserveFeatures.addItemListener(this);
    _reproject.addItemListener(this);
    _iterationsSpinner.addChangeListener(this);
    _smoothXDir.addItemListener(this);
    _smoothYDir.addItemListener(this);
    _smoothZDir.addItemListener(this);
    _coordSystemSelector.addActionListener(this);
  }

  /**
   * Also clears the flag so that the next enter attaches the listeners again.
   */
  private void removeApplyListeners()
  {
    _unconstrained.removeItemListener(this);
    _constrained.removeItemListener(this);
    _preserveFeatures.removeItemListener(this);
    _reproject.removeItemListener(this);
    _iterationsSpinner.removeChangeListener(this);
    _smoothXDir.removeItemListener(this);
    _smoothYDir.removeItemListener(this);
    _smoothZDir.removeItemListener(this);
    _coordSystemSelector.removeActionListener(this);
    _applyListenersAdded = false;
  }

  @Override
  public void leave()
  {
    // Applying first captures the current component values before the listeners are removed; the
    // order matters only in that the writes come from this panel, not from listener callbacks.
    onApply();
    removeApplyListeners();
  }

  /**
   * Each option is compared with the stored value and set only on a difference. The coordinate
   * system is compared by reference, so a distinct object is written even if it describes the same
   * system.
   */
  @Override
  public void onApply()
  {
    SurfaceMeshWidgetRepairOptions opts = getWidget().getRepairController().getOptions();

    int smoothMode = getSmoothingMode();
    if (smoothMode != opts.getSmoothingMode())
      opts.setSmoothingMode(smoothMode);

    boolean preserveFeature = getPreserveFeatures();
    if (preserveFeature != opts.getPreserveFeatureWhileSmoothing())
      opts.setPreserveFeatureWhileSmoothing(preserveFeature);

    int iterSteps = getIterations();
    if (iterSteps != opts.getSmoothingIterSteps())
      opts.setSmoothingIterSteps(iterSteps);

    // The type combo still round-trips: setInitialState loads it from the stored type and this
    // writes it back, so a stored 2 stays 2.
    int type = getType();
    if (type != opts.getSmoothingType())
      opts.setSmoothingType(type);

    boolean reproject = getReproject();
    if (reproject != opts.getReprojectAfterSmoothing())
      opts.setReprojectAfterSmoothing(reproject);

    boolean smoothX = getSmoothX();
    if (smoothX != opts.getSmoothX())
      opts.setSmoothX(smoothX);

    boolean smoothY = getSmoothY();
    if (smoothY != opts.getSmoothY())
      opts.setSmoothY(smoothY);

    boolean smoothZ = getSmoothZ();
    if (smoothZ != opts.getSmoothZ())
      opts.setSmoothZ(smoothZ);

    CoordinateSystem csys = getSmoothingCsys();
    if (csys != opts.getSmoothingCoordinateSystem())
      opts.setSmoothingCoordinateSystem(csys);
  }

  @Override
  public void onClose()
  {
    // Detaches the observer the selector keeps for local coordinate system changes.
    removeLocalCsysChangeObservers();
  }

  public void removeLocalCsysChangeObservers()
  {
    if (_coordSystemSelector != null) 
    {
      _coordSystemSelector.removeLocalCsysChangeObserver();
    }
  }

  /**
   * Final because the constructor calls it, so a subclass cannot override it and run before its
   * own fields exist.
   */
  public final void makePanel()
  {
    _unconstrained = new JRadioButton();
    _constrained = new JRadioButton();
    _buttonGroup = new ButtonGroup();
    _buttonGroup.add(_unconstrained);
    _buttonGroup.add(_constrained);
    _unconstrained.setText(UNCONSTRAINED);
    _unconstrained.setToolTipText(UNCONSTRAINED_TIP);
    // Selected before the mode listener is attached, so no card swap fires here; the initial card
    // is shown explicitly at the end of makePanel.
    _unconstrained.setSelected(true);
    _constrained.setText(CONSTRAINED);
    _constrained.setToolTipText(CONSTRAINED_TIP);

    // Separate from the apply listeners and never removed, so the cards follow the mode even while
    // this panel is not entered.
    SmoothModeItemListener modeListener = new SmoothModeItemListener();
    _unconstrained.addItemListener(modeListener);
    _constrained.addItemListener(modeListener);

    // Only one card is ever in the container, because the mode listener removes the other one.
    _cardMainLO = new CardLayout(0,0);
    _optionCards = NeoGui.createVerticalPanel();
    _optionCards.setLayout(_cardMainLO);

    _preserveFeatures = new JCheckBox(PRESERVE_FEATURE_EDGES, false);
    _reproject = new JCheckBox(REPROJECT_AFTER, false);


    // SpinnerNumberModel(value, minimum, maximum, stepSize)
    SpinnerNumberModel model = new SpinnerNumberModel(5, 1, 1000, 1);       
    // Starts at 5 and is limited to 1 to 1000 in steps of 1.
    _iterationsSpinner = new JSpinner(model);
    _iterationsLabel   = new JLabel(NO_OF_ITERATIONS);

    _type          = new NeoComboBox();
    _typeLabel     = new JLabel(SMOOTHING_TYPE);

    _type.addItem(TYPE_LAPLACIAN);
    _type.addItem(TYPE_TAUBIN);

    // if none of the checkbox is toggled, turn this smooth direction on
    _smoothXDir = new JCheckBox(SMOOTH_X_DIR, true);
    // When X is cleared while Y and Z are both off, X is reselected, so at least one direction
    // stays on. Example: with Y and Z cleared, unchecking X fires this listener, which checks X
    // again; the resulting event finds the same state, but X is already selected, so nothing more
    // changes.
    _smoothXDir.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
          if ( !_smoothYDir.isSelected() && !_smoothZDir.isSelected() )
             _smoothXDir.setSelected(true);
      }
    });

    _smoothYDir = new JCheckBox(SMOOTH_Y_DIR, true);
    _smoothYDir.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
          if ( !_smoothXDir.isSelected() && !_smoothZDir.isSelected() )
             _smoothYDir.setSelected(true);
      }
    });

    _smoothZDir = new JCheckBox(SMOOTH_Z_DIR, true);
    _smoothZDir.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
         if ( !_smoothXDir.isSelected() && !_smoothYDir.isSelected() )
           _smoothZDir.setSelected(true);
      }
    });

    // Limits the choices to cartesian coordinate systems.
    _coordSystemSelector = new RepairCoordinateSystemComboBox(getPanel(), _sim, RepairCoordinateSystemComboBox.CsysMode.CARTESIAN, true);
    _coordSystemSelector.setToolTipText(CSYS_TIP);

    // Iterations and mode go north, and the option cards fill the centre with a 12-pixel gap
    // between them.
    setLayout(new BorderLayout(0, 12));

    JPanel modePanel = NeoGui.createVerticalPanel();    
    modePanel.add(_unconstrained);
    modePanel.add(_constrained);

    JPanel modeSelectPanel = NeoGui.createVerticalPanel();
    modeSelectPanel.setBorder(NeoGui.createTitledBorder(SMOOTH_MODE));
    modeSelectPanel.add(modePanel);

    // Only iterations; the type selector is not shown

    JPanel typeiterPanels = NeoGui.createGroupLayoutPanel(_iterationsLabel, _iterationsSpinner);

    JPanel northPanel = NeoGui.createVerticalPanel();
    northPanel.add(modeSelectPanel);
    northPanel.add(NeoGui.unrelatedVerticalStrut());
    northPanel.add(typeiterPanels);

    add(northPanel, BorderLayout.NORTH);

    JPanel dirPanel = NeoGui.createVerticalPanel();
    dirPanel.add(_preserveFeatures);
    dirPanel.add(_reproject);

    _p = NeoGui.createVerticalPanel();
    _p.setBorder(NeoGui.createTitledBorder(SMOOTH_OPTIONS));
    _p.add(NeoGui.relatedVerticalStrut());
    // Holds the preserve-features and reproject checkboxes. In constrained mode this card is
    // removed, but the checkboxes keep their values and onApply still writes them.
    _p.add(NeoGui.createCenteredHorizontalBoxPanel(dirPanel));

    JPanel smoothPanel = NeoGui.createVerticalBoxPanel();
    smoothPanel.add(_smoothXDir);
    smoothPanel.add(_smoothYDir);
    smoothPanel.add(_smoothZDir);

    JPanel coordPanel = NeoGui.createVerticalPanel();
    coordPanel.add(new JLabel(COORDINATE_SYSTEM, SwingConstants.CENTER));
    coordPanel.add(NeoGui.minimumVerticalStrut());
    coordPanel.add(_coordSystemSelector.getContent());

    // Direction checkboxes sit north and the coordinate system chooser south, with a 6-pixel gap.
    _smoothDirPanel = new JPanel();
    _smoothDirPanel.setLayout(new BorderLayout(0, 6));
    _smoothDirPanel.setBorder(NeoGui.createTitledBorder(SMOOTH_DIR));
    _smoothDirPanel.add(NeoGui.createCenteredHorizontalBoxPanel(smoothPanel), BorderLayout.NORTH);
    _smoothDirPanel.add(coordPanel, BorderLayout.SOUTH);

    // _smoothDirPanel is added to _optionCards only when Constrained mode is selected

    _optionCards.add(_p, "Unconstrained");
    // Shows the unconstrained card to match the default radio selection made above.
    _cardMainLO.show(_optionCards, "Unconstrained");

    add(_optionCards, BorderLayout.CENTER);
  }

  public int getSmoothingMode()
  {
    // The button group keeps exactly one button selected, so anything not unconstrained is
    // constrained.
    if (_unconstrained.isSelected())
      return UNCONSTRAINED_MODE;
    return CONSTRAINED_MODE;
  }

  public void setSmoothingMode(int mode)
  {
    if (mode == UNCONSTRAINED_MODE)
      _unconstrained.setSelected(true);
    else
      _constrained.setSelected(true);
  }

  public void setPreserveFeatures(boolean val)
  {
    _preserveFeatures.setSelected(val);
  }
    
  public boolean getPreserveFeatures()
  {
    return _preserveFeatures.isSelected();
  }

  public void setIterations(int val) 
  {
    _iterationsSpinner.setValue(val);
  }

  public int getIterations() 
  {
    // Narrows the model's Number to int; the model only holds integers from 1 to 1000.
    SpinnerNumberModel model = (SpinnerNumberModel)(_iterationsSpinner.getModel());
    return (model.getNumber().intValue());
  }

  public void setType(int val)
  {
    // Codes 1 and 2 map to the two combo entries; any other code, such as 0, falls back to the
    // first entry, so getType then returns 1.
    switch (val) 
    {
      case 1 :
        _type.setSelectedItem(TYPE_LAPLACIAN);                
        break;
      case 2 :
        _type.setSelectedItem(TYPE_TAUBIN);
        break;
      default: // Default to laplacian
        _type.setSelectedItem(TYPE_LAPLACIAN);
        break;
    }
  }

  public int getType() 
  {
    // Maps the selected label back to its code; a label matching neither entry also yields 1.
    String item = (String)_type.getSelectedItem();
    if (item.equals(TYPE_LAPLACIAN)) 
    {
      return 1;
    }
    else if (item.equals(TYPE_TAUBIN)) 
    {
      return 2;
    }
    return 1;
  }

  public void setReproject(boolean val)
  {
    _reproject.setSelected(val);
  }

  public boolean getReproject()
  {
    return _reproject.isSelected();
  }

  public boolean getSmoothX()
  {
    return _smoothXDir.isSelected();
  }

  public void setSmoothX(boolean val)
  {
    _smoothXDir.setSelected(val);
  }

  public boolean getSmoothY()
  {
    return _smoothYDir.isSelected();
  }

  public void setSmoothY(boolean val)
  {
    _smoothYDir.setSelected(val);
  }

  public boolean getSmoothZ() 
  {
    return _smoothZDir.isSelected();
  }

  public void setSmoothZ(boolean val) 
  {
    _smoothZDir.setSelected(val);
  }

  public CoordinateSystem getSmoothingCsys()
  {
    // Returns the selector's current item as a coordinate system, which onApply stores as is.
    return (CoordinateSystem)_coordSystemSelector.getSelectedItem();
  }

  public void setSmoothingCsys(CoordinateSystem csys) 
  {
    _coordSystemSelector.setSelectedCoordinateSystem(csys);
  }

  /**
   * Swaps which card is in the container on each mode button event, rereading the buttons rather
   * than the event, so the card matches the selected mode once the switch completes.
   */
  private class SmoothModeItemListener implements ItemListener
  {
    // Update panel to show the correct components when the mode changes
    @Override
    public void itemStateChanged(ItemEvent evt)
    {
      if (_unconstrained.isSelected() && _cardMainLO != null)
      {
        // Adding a component that is already in the container moves it rather than duplicating it,
        // so repeated events are harmless.
        _optionCards.add(_p, "Unconstrained");        // add the panel of general options only 
        _optionCards.remove(_smoothDirPanel);         // remove the panel of smoothing direction options if it was added
        _cardMainLO.show(_optionCards, "Unconstrained");
      }
      else
      {
        // Removing _p hides the preserve-features and reproject checkboxes while constrained mode
        // is shown.
        _optionCards.add(_smoothDirPanel, "Constrained");
        _optionCards.remove(_p);                         
        _cardMainLO.show(_optionCards, "Constrained");
      }
    }
  }
}
