/*
 * Edits a GPUSettings value as a property. The property sheet offers the four utilization tags and
 * maps the chosen tag's index back to a level or to the custom flag. A Swing panel with one combo
 * box and three check boxes edits the held settings object directly. Both routes end in setValue,
 * which stores a GPUSettings as it is or turns an Integer index into settings. envStateChanged
 * pulls the panel's object back in while the panel is showing.
 */
package star.vis;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Custom attribute editor for manipulating the GPUSettings
 */
public class GPUSettingsEditor extends NodePropertyEditorSupport
{
  /**
   * Rebuilt on each getCustomEditor call and null until the first one; envStateChanged reads it
   * only while its panel is showing.
   */
  private GPUSettingsCustomEditor _customEditor;

  // localized strings
  @StarField("GPU settings not in correct format") static final String INVALID_FORMAT
    = Localizer.getField("INVALID_FORMAT");
  @StarField("GPU Utilization") static final String PANEL_TITLE
    = Localizer.getField("PANEL_TITLE");
  @StarField("Use custom settings") static final String USE_CUSTOM_SETTINGS
    = Localizer.getField("USE_CUSTOM_SETTINGS");
  @StarField("Use GPU memory management") static final String USE_GPU_MEM_MGMT
    = Localizer.getField("USE_GPU_MEM_MGMT");
  @StarField("Use GPU memory buffers") static final String USE_GPU_MEM_BUFS
    = Localizer.getField("USE_GPU_MEM_BUFS");

  // these are presented to the user, but we derive the
  // corresponding settings values from them.
  @Override
  public String[] getTags()
  {
    // The tag order must match the Integer mapping in setValue: indices 0 to 2 are utilization
    // levels, and index 3 is the custom entry, equal to GPU_UTILIZATION_CUSTOM_VALUE.
    return GPUSettings.GPU_UTILIZATION_LEVELS;
  }

  // converts the input to a GPUSettings
  @Override
  public void setValue(Object value)
  {
    if (value == null) {
      throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
    }
    if (value instanceof GPUSettings) {
      super.setValue(value);
    } else if (value instanceof Integer) {
      // An Integer changes the settings already held when there are some, so the custom flag and
      // the check box values survive a tag change; otherwise it starts from defaults.
      GPUSettings s = null;
      if (getValue() instanceof GPUSettings) {
        s = (GPUSettings)getValue();
      } else {
        s = new GPUSettings();
      }
      // For example, index 3 sets only the custom flag and keeps the old level, while index 2
      // clears the flag and sets level 2. A value of any other type reaches neither branch and
      // leaves the value unchanged.
      if (((Integer)value).intValue() == GPUSettings.GPU_UTILIZATION_CUSTOM_VALUE) {
        s.setUseCustomSettings(true);
      } else {
        s.setUseCustomSettings(false);
        s.setUtilizationLevel(((Integer)value).intValue());
      }
      
      super.setValue(s);
    }
  }

  @Override
  public Object getValue()
  {
    return super.getValue();
  }

  @Override
  public String getAsText()
  {
    if (getValue() instanceof GPUSettings) {
      // toString gives the custom label when the custom flag is set, and otherwise the label at
      // the level's index.
      return getValue().toString();
    } 
    return "";
  }

  @Override
  public void setAsText(String text) throws IllegalArgumentException
  {
    // The tag's position becomes an Integer for setValue; text that matches no tag returns without
    // any change.
    for (int i=0 ; i!= GPUSettings.GPU_UTILIZATION_LEVELS.length ; i++)
    {
      if (text.equals(GPUSettings.GPU_UTILIZATION_LEVELS[i]))
      {
        setValue(new Integer(i));
        return;
      }
    }
  }

  @Override
  public boolean supportsCustomEditor()
  {
    return true;
  }

  @Override
  public Component getCustomEditor()
  {
    // The panel edits the same object that getValue returns, so its changes apply in place.
    _customEditor = new GPUSettingsCustomEditor((GPUSettings) this.getValue());
    return _customEditor.getMainPanel();
  }

  // Take over the custom editor's settings while it is showing.
  @Override
  public void envStateChanged(PropertyChangeEvent evt)
  {

    // Only a panel that is showing is read, so a panel that was built and then closed is ignored.
    if ((_customEditor != null) && (_customEditor.getMainPanel().isShowing()))
    {
      setValue(_customEditor.getPropertyValue());
    }
  }

  /**
   * Holds the controls and the settings they write into; the flag stops listener feedback while
   * the controls are refreshed from the settings.
   */
  private class GPUSettingsCustomEditor
  {
    private final JPanel _mainPanel;
    private final GPUSettings _currentSettings;
    private final JComboBox _comboBox = new JComboBox();
    private final JCheckBox _useCustomSettingsCheckBox = new JCheckBox();
    private final JCheckBox _useGpuMemoryManagementCheckBox = new JCheckBox();
    private final JCheckBox _useGpuMemoryBuffersCheckBox = new JCheckBox();
    private boolean _ignoreGPUSettingsChangeEvent;

    public GPUSettingsCustomEditor(GPUSettings gpuSettings)
    {
      _currentSettings = gpuSettings;
      _ignoreGPUSettingsChangeEvent = false;

      _mainPanel = NeoGui.createVerticalPanel();
      // only the fixed utilization levels are selectable in the combo box
      _comboBox.insertItemAt(GPUSettings.GPU_UTILIZATION_COMPATIBILITY, 0);
      // Combo indices 0 to 2 equal the utilization levels, so setSelectedIndex and
      // getSelectedIndex map straight to the level; custom mode has its own check box.
      _comboBox.insertItemAt(GPUSettings.GPU_UTILIZATION_DEFAULT, 1);
      _comboBox.insertItemAt(GPUSettings.GPU_UTILIZATION_UNMANAGED, 2);
      
      // order is important!
      initComponents();
    }

    public JPanel getMainPanel()
    {
      return _mainPanel;
    }

    public Object getPropertyValue()
      throws IllegalStateException
    {
      return _currentSettings;
    }

    private void updateGUIFromSettings()
    {      
      // Changing a selection fires the listeners; while the flag is set, updateSettingsFromGUI
      // skips writing, so half-refreshed controls are not copied back into the settings.
      _ignoreGPUSettingsChangeEvent = true;

      boolean useCustomSettings = _currentSettings.getUseCustomSettings();
      
      // make sure custom settings checkbox is in synch with current settings
      _useCustomSettingsCheckBox.setSelected( useCustomSettings );
      
      _comboBox.setEnabled(!(useCustomSettings));
      _comboBox.setSelectedIndex(_currentSettings.getUtilizationLevel());

      // Memory management can be edited only in custom mode with buffers on, matching
      // getUseGpuMemoryManagement, which reports false when buffers are off.
      _useGpuMemoryManagementCheckBox.setEnabled(useCustomSettings && _currentSettings.getUseGpuMemoryBuffers());
      _useGpuMemoryBuffersCheckBox.setEnabled(useCustomSettings);
      
      // Outside custom mode these show the values derived from the level: level 0 gives buffers
      // off and management on, level 1 gives both on, and level 2 gives buffers on and management
      // off.
      _useGpuMemoryManagementCheckBox.setSelected(  _currentSettings.getUseGpuMemoryManagement() );
      _useGpuMemoryBuffersCheckBox.setSelected( _currentSettings.getUseGpuMemoryBuffers() );
      
      _ignoreGPUSettingsChangeEvent = false;
    }

    private void updateSettingsFromGUI()
    {
      if (!_ignoreGPUSettingsChangeEvent) {
        // All four fields are copied on each event, including those whose control is disabled; the
        // merge flag has no control here and keeps its value.
        _currentSettings.setUseCustomSettings(this._useCustomSettingsCheckBox.isSelected());
        _currentSettings.setUtilizationLevel(this._comboBox.getSelectedIndex());
        _currentSettings.setUseGpuMemoryManagement(_useGpuMemoryManagementCheckBox.isSelected());
        _currentSettings.setUseGpuMemoryBuffers(_useGpuMemoryBuffersCheckBox.isSelected());          
      }

      // invoke this to set edit field states
      updateGUIFromSettings();
    }
    
    private void initComponents()
    {            
      // Runs before any listener is attached, so this first sync cannot write into the settings.
      updateGUIFromSettings();
      
      // label checkbox for custom settings
      _useCustomSettingsCheckBox.setText(USE_CUSTOM_SETTINGS);
      _useCustomSettingsCheckBox.setSelected( _currentSettings.getUseCustomSettings() );
        
      // label checkbox for GPU memory management
      _useGpuMemoryManagementCheckBox.setText(USE_GPU_MEM_MGMT );

      // label checkbox for GPU memory buffers
      _useGpuMemoryBuffersCheckBox.setText(USE_GPU_MEM_BUFS);

      // now put them into place within the panel
      _mainPanel.add(new JLabel(PANEL_TITLE));
      _mainPanel.add(_comboBox);
      _mainPanel.add(_useCustomSettingsCheckBox);
      _mainPanel.add(_useGpuMemoryBuffersCheckBox);
      _mainPanel.add(_useGpuMemoryManagementCheckBox);
                            
      ChangeListener changeListener = new ChangeListener ()
      {
        @Override
        public void stateChanged(ChangeEvent e)
        {
          updateSettingsFromGUI();
        }
      };
      
      // define common action listener to update GUI
      ActionListener actionListener = new ActionListener ()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            updateSettingsFromGUI();
        }
      };
                
      // Listeners are attached last, so labelling and laying out the controls triggers no updates;
      // each event copies the controls into the settings and then refreshes which controls are
      // enabled.
      _comboBox.addActionListener(actionListener);
            
      _useCustomSettingsCheckBox.addChangeListener(changeListener);
      _useGpuMemoryManagementCheckBox.addChangeListener(changeListener);
      _useGpuMemoryBuffersCheckBox.addChangeListener(changeListener);
    }
  }
}
