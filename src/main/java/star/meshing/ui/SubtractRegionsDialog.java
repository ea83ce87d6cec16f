/*
 * Shows a dialog with a combo box listing the regions given to the constructor, and records which
 * one is selected when OK is pressed. getContent builds the combo box and onOk reads from it, so
 * onOk depends on getContent having run first. The caller reads the choice from getTargetRegion
 * once the dialog is done.
 */
package star.meshing.ui;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Region;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * A dialog for selecting the target subtractor region 
 */
@StarDialog(title="Subtract Regions")
public class SubtractRegionsDialog extends OkCancelDialog
{

  @StarField("Select Target Region")
  private static final String TARGETREGION = Localizer.getField("TARGETREGION");
  
  /**
   * Held by reference and handed to the combo box as its items only when getContent runs.
   */
  private Collection<Region> _selectedRegions;
  /**
   * Only onOk assigns this, so it stays null until OK has been handled.
   */
  private Region            _targetRegion;
  /**
   * Created in getContent; onOk dereferences it, so the content must be built before OK is
   * handled.
   */
  private NeoComboBox       _regionComboBox = null; 
  
  public SubtractRegionsDialog(Collection<Region> selectedRegions) 
  {
    _selectedRegions = selectedRegions;
  }

  /**
   * Return the selected region
   * @return the target region chosen on OK
   */
  public Region getTargetRegion()
  {
    // Returns null if onOk has not run, for example after a cancel, so callers must handle that
    // case.
    return _targetRegion;
  }
  
  @Override
  protected Component getContent( SimulationProcessObject simDataObj )
  {
    JPanel regionSelect = NeoGui.createHorizontalBoxPanel();
    _regionComboBox = new NeoComboBox<>();
    _regionComboBox.setItems(_selectedRegions);
    _regionComboBox.setEnabled(true);
    JLabel label = new JLabel(TARGETREGION);
    regionSelect.add(label);
    regionSelect.add(NeoGui.relatedHorizontalStrut());
    regionSelect.add(_regionComboBox);

    return regionSelect;
  }

  @Override
  protected void onOk()
  {
    int sel = _regionComboBox.getSelectedIndex();
    // Resolves the item from its selected index rather than from the selected item; the cast
    // assumes every item is a Region, which holds because only the constructor's regions are
    // added.
    _targetRegion = (Region)_regionComboBox.getItemAt(sel);
  }

}
