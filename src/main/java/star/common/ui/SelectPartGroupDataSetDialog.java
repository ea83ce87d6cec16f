/*
 * Lets the user pick one PartGroupDataSet from a list by radio buttons and returns it. showDialog
 * builds the dialog, shows it for a simulation process, and then reads the selection. getContent
 * makes one radio button per data set and records the chosen set's key string in _selectedKey.
 * onOk maps that key back to a data set in _selectedSet, which stays null until onOk runs.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.common.PartGroupDataSet;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(
  title = "Select Data Set"
)
class SelectPartGroupDataSetDialog extends OkCancelDialog
{
  private static final Object[] OPTIONS = new Object[] { LBL_OK, LBL_CANCEL };

  @StarField("%s (%s)")
  protected static final String RADIO_LEGEND_LABEL = Localizer.getField("RADIO_LEGEND_LABEL");
  @StarField("%s")
  protected static final String RADIO_SIMPLE_LABEL = Localizer.getField("RADIO_SIMPLE_LABEL");

  private PartGroupDataSet _selectedSet = null;
  private String _selectedKey = "";
  private List<PartGroupDataSet> _dataSets = null;

  public static PartGroupDataSet showDialog(RootProcessObject process, List<PartGroupDataSet> dataSets)
  {
    // An empty list returns null at once, with no dialog built.
    if (dataSets.size() == 0)
      return null;
    SelectPartGroupDataSetDialog dialog = new SelectPartGroupDataSetDialog(dataSets);
    // For any other process type the dialog is not shown, so the returned value is whatever onOk
    // has set, null if it never ran.
    if (process instanceof SimulationProcessObject) {
      dialog.show((SimulationProcessObject)process);
    }
    return dialog.getSelectedPartGroupDataSet();
  }

  private SelectPartGroupDataSetDialog(List<PartGroupDataSet> dataSets)
  {
    _dataSets = dataSets;
  }

  /* (non-Javadoc)
   * @see OkCancelDialog#getOptions()
   */
  @Override
  protected Object[] getOptions()
  {
    return OPTIONS;
  }

  /* (non-Javadoc)
   * @see OkCancelDialog#onOk()
   */
  @Override
  protected void onOk()
  {
    for (PartGroupDataSet dataSet : _dataSets) {
      // The match is by key string and the loop does not stop early, so if two sets share a key
      // the later one wins.
      if (Objects.equals(dataSet.getObjectKeyAsString(), _selectedKey)) {
        _selectedSet = dataSet;
      }
    }
  }

  public PartGroupDataSet getSelectedPartGroupDataSet()
  {
    return _selectedSet;
  }

  /* (non-Javadoc)
   * @see OkCancelDialog#getContent(SimulationProcessObject)
   */
  @Override
  protected Component getContent(SimulationProcessObject simDataObj)
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    ActionListener radioListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        _selectedKey = event.getActionCommand();
      }
    };
    // The first button is preselected and its key is stored below, so OK without any click returns
    // the first data set.
    boolean firstButton = true;
    ButtonGroup radioGroup = new ButtonGroup();
    for (PartGroupDataSet dataSet : _dataSets) {
      JRadioButton radio = null;
      // When the presentation name equals the series name, only that name is shown. Otherwise both
      // are shown, for example "Pressure (Run 1)" under the default "%s (%s)" label.
      if (dataSet.getPresentationName().equals(dataSet.getSeriesName())) {
        radio = new JRadioButton(String.format(RADIO_SIMPLE_LABEL, dataSet.getPresentationName()));
      } else {
        radio = new JRadioButton(String.format(RADIO_LEGEND_LABEL, dataSet.getPresentationName(), dataSet.getSeriesName()));
      }
      // The action command carries the data set's key, which radioListener copies into
      // _selectedKey on each click.
      radio.setActionCommand(dataSet.getObjectKeyAsString());
      radio.addActionListener(radioListener);
      if (firstButton) {
        radio.setSelected(true);
        _selectedKey = radio.getActionCommand();
        firstButton = false;
      }
      radioGroup.add(radio);
      panel.add(radio);
      panel.add(NeoGui.minimumVerticalStrut());
    }
    return panel;
  }
}
