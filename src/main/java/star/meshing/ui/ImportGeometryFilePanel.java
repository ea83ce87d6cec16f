package star.meshing.ui;

import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoSubject;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.AbstractImportPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Base UI for importing any geometry files, this subclass of {@link AbstractImportPanel} provides the generic matching options.
 */
public abstract class ImportGeometryFilePanel extends AbstractImportPanel {

  @StarField("Import Geometry Files")
  private static final String DIALOG_TITLE = Localizer.getField("DIALOG_TITLE");

  @StarField("Match %1$s by Name")
  public static final String REIMPORT_MATCH_MODE_NAME = Localizer.getField("REIMPORT_MATCH_MODE_NAME");

  @StarField("Match %1$s by Patch ID")
  public static final String REIMPORT_MATCH_MODE_PATCH = Localizer.getField("REIMPORT_MATCH_MODE_PATCH");

  private NeoSubject _descriptionChangedObservable = new NeoSubject();
  protected MatchModePanel _matchModePanel;

  public ImportGeometryFilePanel(SimulationProcessObject simObj, File[] files) {
    super(simObj, files);
  }

  /**
   * Gets the value of Set As Default Units checkbox
   * @return true if is selected else false
   */
  public abstract boolean getSetPreferredUnits();

  /**
   * @return the value inside the Units ComboBox
   */
  public abstract Units getUnits();

  @Override
  public String getDescription() {
    // The same title is returned whatever the file type.
    return DIALOG_TITLE;
  }

  @Override
  public NeoSubject getDescriptionChangeObservable() {
    return _descriptionChangedObservable;
  }

  @Override
  public void onOk() {
    this.getImportOperation().execute();

    //set preferred units after the import operation
    if(this.getSetPreferredUnits()) {
      this.getUnits().setPreferred(true);
    }
  }

  /**
   * Subcomponent of the panel for selecting how to match boundaries upon re-import
   */
  protected static class MatchModePanel extends JPanel {

    /**
     * The group keeps the two radio buttons mutually exclusive.
     */
    ButtonGroup bg = new ButtonGroup();
    JRadioButton _nameOption;
    JRadioButton _idOption;

    /**
     * Creates a panel with two radio button for selecting how to match boundaries upon re-import
     *
     * @param objectName type of object
     */
    public MatchModePanel(String objectName) {
      this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

      this._nameOption = new JRadioButton(String.format(REIMPORT_MATCH_MODE_NAME,objectName));
      this._idOption = new JRadioButton(String.format(REIMPORT_MATCH_MODE_PATCH,objectName));
      this.bg.add(this._nameOption);
      this.bg.add(this._idOption);
      this.add(this._nameOption);
      this.add(this._idOption);
      //default always match by id
      this.bg.setSelected(this._idOption.getModel(), true);
    }

    /**
     * Checks the selection status of the radio buttons. Returns {@code true} if the match by name Option is selected, and {@code false} if  the ID option is selected.
     *
     * @return true if the match by name operation is selected, false otherwise.
     */
    public boolean isMatchByNameChosen() {
      // This relies on one button being selected. The constructor selects the ID option, and
      // setMatchByNameEnabled always leaves one selected.
      return this.bg.getSelection().equals(this._nameOption.getModel());
    }

    /**
     * Sets the selection state of the name match button to the specified value.
     * If name match set to true, Id match set to false, and vice versa.
     *
     * @param val the state to set for the name match button.
     */
    public void setMatchByNameEnabled(boolean val) {
      // ButtonGroup.setSelected ignores a false argument, so only the call passing true has an
      // effect. Exactly one option ends up selected for either value.
      this.bg.setSelected(this._nameOption.getModel(), val);
      this.bg.setSelected(this._idOption.getModel(), !val);
    }

  }

  /**
   * @return {@link #_matchModePanel}
   */
  protected MatchModePanel getMatchModePanel() {
    return this._matchModePanel;
  }
}
