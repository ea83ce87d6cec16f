package star.coremodule.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class extends CoordinateEditorPanel so that each coordinate can be
 * locked separately in each direction.
 */
public class CoordinateLockEditorPanel extends CoordinateEditorPanel {

  /**
   * One checkbox per axis. Index i pairs with _fields[i] and _labels[i]; the array is created in
   * doLayout.
   */
  private JCheckBox[] _lock;
  @StarField("Lock")
  private final static String LOCK = Localizer.getField(
          "LOCK");

  /**
   * This constructor will create the CoordinateLockEditorPanel for the
   * given coordinate system. All editing done in this panel will be done in the
   * reference frame of the coordinate system
   */
  public CoordinateLockEditorPanel (String title, double[] initialValues, Simulation sim, CoordinateSystem csys) {
    super(title,initialValues,sim,csys);
  }
  /**
   * Alternate constructor that allows the panel to be displayed without
   * a border and without x,y,z labels
   */
  public CoordinateLockEditorPanel (String title, double[] initialValues, Simulation sim, CoordinateSystem csys, boolean noBorder, boolean noLabels) {
    super(title,initialValues,sim,csys, noBorder, noLabels);
  }



  /**
   * All checkboxes are to be unchecked
   */
  public void uncheckAllLocks() {
    // Fields are re-enabled here directly, because setSelected fires no action event, so
    // GrayOutAction does not run.
    for(int i=0;i<3;++i) {
      _lock[i].setSelected(false);
      _fields[i].setEnabled(true);
    }
  }



  /**
   * Grays out or enables the lock checkboxes of the point.
   *
   * @param grayout Boolean - true if the points are to be grayed out.
   */
  public void grayoutPointLocks(boolean grayout) {
    for(int i=0;i<3;++i)
      _lock[i].setEnabled(!grayout);
  }

  /**
   * This method will gray out or enable each of the coordinate system point
   * fields for this coordinate system....
   *
   * @param grayout boolean - true means gray out
   */
  public void grayoutPoint(boolean grayout) {
    // Clearing the grayout leaves a locked axis disabled, so a lock always outranks grayout=false.
    for(int i=0;i<3;++i) {
      _fields[i].setEnabled(!grayout);
      if (!grayout)
        if (_lock[i].isSelected())
          _fields[i].setEnabled(false);
    }
  }

  /**
   * This method takes in an array that contains the prospective point
   * coordinates in inner reference frame (see getInternalValue() to
   * understand what inner reference frame is)
   */
  @Override
  public void setInternalValue(double[] values) {
    for(int i=0;i<3;++i) {
      // Locked axes keep their shown value; only free axes take the converted value. values needs
      // at least three entries.
      if(!_lock[i].isSelected())
        _fields[i].setDoubleValueSilently(_fields[i].getUnits().convertOutput(values[i]));
    }
  }

  /**
   * Sets the values of the coordinate system point
   */
  @Override
  public void setValue(double[] values) {
    for(int i=0;i<3;++i){
      if(!_lock[i].isSelected())
        _fields[i].setDoubleValueSilently(values[i]);
    }
  }

  /**
   * Set the units dynamically when the coordinate system is changed
   * @param i - index of the component being changed
   * @param units - the units to set
   */
  @Override
  public void setUnits(int i, Units units) {
    // The units of a locked field are left unchanged. i must be 0 to 2.
    if(!_lock[i].isSelected())
      _fields[i].setUnits(units);
  }



  /**
   * Returns an array of booleans where true signifies that a particular axes
   * is locked, and false means that it is not.  Therefore,
   * <br>
   * <br>
   * [true, true, true] means all 3 axes are locked
   * [false, false, false] means all axes are free to move
   * [true, false, true] means that the first and third axes are locked
   */
  public boolean[] getLockedAxes() {
    return new boolean[]{_lock[0].isSelected(),_lock[1].isSelected(),_lock[2].isSelected()};
  }



  /**
   * Sets the locks for each axes.
   * <br>
   * <br>
   * [true, true, true] means set all axes to locked
   * [false, false, false] means set all axes to to free to move
   * [true, false, true] means to set the first and third axes to locked, but leave the second one to move
   */
  public void lockAxes(boolean[] lockStatus) {
    // lockStatus needs at least three entries. Fields are set here because programmatic selection
    // does not trigger GrayOutAction.
    for(int i=0;i<3;++i) {
      _lock[i].setSelected(lockStatus[i]);
      _fields[i].setEnabled(!lockStatus[i]);
    }
  }

  /**
   * Constructs and displays the panel allowing for a border
   */
  @Override
  protected void doLayout(String title) {

    this.title = title;
    // _fields must already exist, since each action holds the field it disables.
    _lock = new JCheckBox[3];
    for(int i=0;i<3;++i)
      _lock[i] = new JCheckBox(new GrayOutAction(_fields[i]));

    if(!_noBorder){
      setBorder(NeoGui.createTitledBorder(title));
    }

    List<Integer> fixedColumns = new ArrayList<>();

    // The lock column is fixed: column 1 without labels, or column 2 with labels, where label
    // column 0 is also fixed.
    if(_noLabels)
      fixedColumns.add(1);
    else{
      fixedColumns.add(0);
      fixedColumns.add(2);
    }

    NeoGui.applyGroupLayoutTo(this, this.getComponentList(), 6, 2, fixedColumns);
  }

  @Override
  public List<List<? extends Component>> getComponentList() {
    List<List<? extends Component>> components = new ArrayList<>();
    // Without a border, the title goes in a header row. With labels, an empty first cell keeps the
    // headers over the field and lock columns.
    if(_noBorder){
        if(_noLabels) {
            components.add(Arrays.asList(new JLabel(title, SwingConstants.CENTER), new JLabel(LOCK, SwingConstants.CENTER)));
        }else{
            components.add(Arrays.asList(new JLabel(), new JLabel(title, SwingConstants.CENTER), new JLabel(LOCK, SwingConstants.CENTER)));
        }
    }
    for(int i = 0; i < 3; ++i){
        if(_noLabels){
            components.add(Arrays.<JComponent>asList(
                    _fields[i], _lock[i]
            ));
        }else {
            components.add(Arrays.<JComponent>asList(
                    _labels[i], _fields[i], _lock[i]
            ));
        }
    }

    return components;
  }
  
/**
* If one of the checkboxes are selected, the correpsonding text field needs
* to be greyed out
*/
  class GrayOutAction
      extends AbstractAction {

    DoubleWithUnitsField _field = null;

    GrayOutAction(DoubleWithUnitsField field){
      super();
      _field = field;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The action is only attached to the lock checkboxes, so the source is always a JCheckBox.
      JCheckBox source = (JCheckBox)e.getSource();
      _field.setEnabled(!source.isSelected());
      // Observers are told about lock changes as well as value edits.
      editedObservable.notifyObservers();
    }
  }
}
