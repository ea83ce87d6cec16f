/*
 * Lets the user pick one Y-axis type from several with radio buttons. showDialog returns null for
 * an empty list and the sole entry for a one-item list without showing anything. Each button
 * carries its type's object key as its action command; the listener records the chosen key, and
 * onOk maps that key back to the matching YAxisType, which getSelectedYAxisType returns, so a
 * cancelled dialog leaves null.
 */
package star.vis.scenegraph.ui;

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
import star.common.YAxisType;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Dialog for choosing one Y-axis type out of several for the data focus.
 */
@StarDialog( title = "Select Y-Type for Data Focus" )
public class SelectYTypeDialog extends OkCancelDialog
{
  private static final Object[] OPTIONS = {LBL_OK, LBL_CANCEL};

  @StarField("%s (%s)")
  protected static final String RADIO_LABEL = Localizer.getField("RADIO_LABEL");

  private YAxisType _selectedType = null;
  /**
   * Holds the object key of the currently chosen radio button; set to the first button's key when
   * content is built.
   */
  private String _selectedKey = "";
  private List<YAxisType> _axisTypes = null;

  public static YAxisType showDialog(RootProcessObject process, List<YAxisType> axisTypes)
  {
    if (axisTypes.size() == 0)
      return null;
    if (axisTypes.size() == 1)
      return axisTypes.get(0);

    SelectYTypeDialog dialog = new SelectYTypeDialog(axisTypes);
    // When the process is not a SimulationProcessObject, no dialog is shown and the result is
    // null.
    if(process instanceof SimulationProcessObject)
      dialog.show((SimulationProcessObject)process);
    return dialog.getSelectedYAxisType();
  }

  private SelectYTypeDialog(List<YAxisType> axisTypes)
  {
    _axisTypes = axisTypes;
  }

  @Override
  protected Object[] getOptions()
  {
    return OPTIONS;
  }

  @Override
  protected void onOk()
  {
    // The loop does not stop at a match, so if two types shared a key the last one would win.
    for (YAxisType axisType : _axisTypes)
    {
      if(Objects.equals(axisType.getObjectKeyAsString(), _selectedKey))
      {
        _selectedType = axisType;
      }
    }
  }

  public YAxisType getSelectedYAxisType()
  {
    return _selectedType;
  }

  @Override
  protected Component getContent(SimulationProcessObject simDataObj)
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    ActionListener radioListener = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        _selectedKey = event.getActionCommand();
      }
    };

    boolean firstButton = true;
    ButtonGroup radioGroup = new ButtonGroup();
    for (YAxisType axisType : _axisTypes)
    {
      // Label fills "%s (%s)" with the type's name and its field function's name.
      JRadioButton radio = new JRadioButton(String.format(RADIO_LABEL, axisType.getPresentationName(), axisType.getScalarFunction().getFieldFunction().getPresentationName()));
      radio.setActionCommand(axisType.getObjectKeyAsString());
      radio.addActionListener(radioListener);
      if(firstButton)
      {
        // Pre-selecting the first button and recording its key means pressing OK without clicking
        // returns the first type.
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
