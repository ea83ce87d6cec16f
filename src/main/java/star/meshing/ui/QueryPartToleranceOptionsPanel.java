/*
 * Builds an options panel for finding nearby parts. It offers a search distance in the
 * simulation's preferred length units, a check box for updating the selection with close
 * neighbours, and two radio buttons that choose between whole parts and only in-tolerance faces.
 * The constructor runs makePanel once to create the controls, and callers read the choices through
 * the three getters. The enter, leave, apply and close hooks are empty, so the panel only holds
 * these values.
 */
package star.meshing.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetBase;

public class QueryPartToleranceOptionsPanel extends RepairOptionsPanelBase
{
  /**
   * Constructor.
   */
	public QueryPartToleranceOptionsPanel(SurfaceMeshWidgetPanel panel)
	{
    // The simulation must be taken from the widget before makePanel runs, because the tolerance
    // field asks it for length units.
    super(panel);

    SurfaceMeshWidgetBase widget = panel.getWidget();
    _sim = widget.getSimulation();

    makePanel();
	}
	// public QueryPartToleranceOptionsPanel(SurfaceMeshWidgetPanel panel)

  /**
   * @return the name of the panel.
   */ 
  @Override
  public String getName()
  {
    return PART_TOLERANCE_OPTIONS;
  }
  // public String getName()

  /**
   * Get ready for display.
   */
  @Override
  public void enter()
  {
  }
  // public void enter()

  /**
   * Get ready to leave the panel.
   */
  @Override
  public void leave()
  {
  }
  // public void leave()

  /**
   * Runs when the user clicks Apply.
   */
  @Override
  public void onApply()
  {
  }
  // public void onApply()

  /**
   * Runs when the dialog closes.
   */
  @Override
  public void onClose()
  {
  }
  // public void onClose()

  //--------------------------------------------------------------------------------
	public final void makePanel()
	{
    JPanel p = NeoGui.createHorizontalBoxPanel();

    // The field starts at 0.001 in the preferred length unit, so its SI value depends on that
    // preference: 0.001 mm is 1e-6 m, while 0.001 m stays 0.001 m.
    _searchTolerance = new DoubleWithUnitsField(0.001, getLengthUnits(_sim));
    _searchTolerance.setToolTipText(SEARCH_TOLERANCE_TIP);

    _searchToleranceLabel = new JLabel(SEARCH_TOLERANCE);

    // The check box starts checked, and no item event fires for that initial state, so the radio
    // buttons start enabled to match.
    _updateSelection = new JCheckBox("", true);
    _updateSelection.setToolTipText(UPDATE_SELECTION_TIP);

    _updateSelectionLabel = new JLabel(UPDATE_SELECTION);

    UpdateSelectionListener updateSelectionListener = new UpdateSelectionListener();

    _updateSelection.addItemListener(updateSelectionListener);

    // The grid layout replaces the box layout, and the two label-and-control pairs fill it in the
    // order they are added.
    p.setLayout(new JCGridLayout(2, 2, 2, 5));

    p.add(_searchToleranceLabel);
    p.add(_searchTolerance);

    p.add(_updateSelectionLabel);
    p.add(_updateSelection);

		_selectParts = new JRadioButton();
		_selectParts.setText(SELECT_PARTS);
		_selectParts.setToolTipText(SELECT_PARTS_TIP);
		// Whole parts are the default; the button group keeps at most one of the two radio buttons
		// selected.
		_selectParts.setSelected(true);

		_selectFaces = new JRadioButton();
		_selectFaces.setText(SELECT_FACES);
		_selectFaces.setToolTipText(SELECT_FACES_TIP);

		ButtonGroup bg = new ButtonGroup();

		bg.add(_selectParts);
		bg.add(_selectFaces);

    JPanel p2 = NeoGui.createVerticalBoxPanel();
    p2.setAlignmentX(.5f);
		p2.add(_selectParts);
		p2.add(_selectFaces);
		p2.setBorder(NeoGui.createTitledNoSpacedBorder(SELECTION_OPTIONS));

    JPanel p3 = NeoGui.createVerticalBoxPanel();
    p3.add(p);
    p3.add(p2);
    p3.add(NeoGui.relatedVerticalStrut());

    add(p3);
  } 
  // public final void makePanel()

  /**
   * @return Units of length.
   */  
  private Units getLengthUnits(Simulation sim)
  {
    // Length to the first power describes a plain distance, so the units manager returns the
    // preferred length unit for the tolerance field.
    Dimensions dims = new Dimensions();
    dims.setLength(1);

    return sim.getUnitsManager().getPreferredUnits(dims.getDimensions(),false);
  }
  // private Units getLengthUnits(Simulation sim)

  /**
   * @return user-specified search tolerance.
   */ 
  public double getSearchTolerance()
  {
    // Converts the entered value to SI, so callers get metres whatever unit the field shows; for
    // example, 2 mm returns 0.002.
    final DoubleWithUnits dwu = _searchTolerance.getDoubleWithUnits();

    return dwu.getSIValue();
  }
  // public double getSearchTolerance()

  /**
   * @return user-specified selection option.
   */ 
  public boolean getShowSelection()
  {
    return _updateSelection.isSelected();
  }
  // public boolean getShowSelection()

  /**
   * @return user-specified selection option.
   */ 
  public boolean getShowFaceSelection()
  {
    // The result ignores whether the radio buttons are enabled, so with update selection cleared
    // the last choice is still reported.
    return _selectFaces.isSelected();
  }
  // public boolean getShowFaceSelection()

  //--------------------------------------------------------------------------------
  private class UpdateSelectionListener implements ItemListener
  {
    //------------------------------------------------------------------ 
    public void itemStateChanged(ItemEvent evt)
    {
      // Reads the box itself rather than the event, so the radio buttons follow it both ways:
      // enabled when checked, disabled when cleared.
      boolean state = _updateSelection.isSelected();

      _selectFaces.setEnabled(state);
      _selectParts.setEnabled(state);
    } 
    // public void itemStateChanged(ItemEvent evt)
  }
  // private class UpdateSelectionListener implements ItemListener

  @StarField("Query Part Tolerance Options")
  public static final String PART_TOLERANCE_OPTIONS = Localizer.getField("PART_TOLERANCE_OPTIONS");

  @StarField("Search Distance ")
  public static final String SEARCH_TOLERANCE = Localizer.getField("SEARCH_TOLERANCE");
  @StarField("Tolerance to use to search for neighboring parts")
  public static final String SEARCH_TOLERANCE_TIP = Localizer.getField("SEARCH_TOLERANCE_TIP");

  @StarField("Update Selection")
  public static final String UPDATE_SELECTION = Localizer.getField("UPDATE_SELECTION");
  @StarField("Update the selection set with the close part neighbors")
  public static final String UPDATE_SELECTION_TIP = Localizer.getField("UPDATE_SELECTION_TIP");

  @StarField("Select parts")
  public static final String SELECT_PARTS = Localizer.getField("SELECT_PARTS");
  @StarField("Select in-tolerance faces")
  public static final String SELECT_FACES = Localizer.getField("SELECT_FACES");

  @StarField("Select all faces for parts that are in-tolerance")
  public static final String SELECT_PARTS_TIP = Localizer.getField("SELECT_PARTS_TIP");
  @StarField("Select only in-tolerance faces")
  public static final String SELECT_FACES_TIP = Localizer.getField("SELECT_FACES_TIP");

  @StarField("Selection Options")
  public static final String SELECTION_OPTIONS = Localizer.getField("SELECTION_OPTIONS");
	
  private Simulation _sim = null;

  private DoubleWithUnitsField _searchTolerance = null;
  private JLabel _searchToleranceLabel = null;

  private JCheckBox _updateSelection = null;
  private JLabel _updateSelectionLabel = null;

  private JRadioButton _selectParts = null;
  private JRadioButton _selectFaces = null;
}
// public class QueryPartToleranceOptionsPanel extends RepairOptionsPanelBase
