package star.coremodule.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoSubject;
import star.common.CoordinateSystem;
import star.common.CoordinateSystemTreeSelectorModel;
import star.common.LocalCoordinateSystem;
import star.common.RootObject;
import star.coremodule.ui.treeselector.SelectorModel;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * A ClientServerObjectTreeComboBox for CoordinateSystem selection because of the 
 * customizations that need to be made because of the ObjectTree.
 * </p>
 * Clients can optionally implement a makeModelArray method that creates the 
 * SelectorModel array.
 * 
 * @see ClientServerObjectTreeComboBox
 */
public class CoordinateSystemComboBox extends  ClientServerObjectTreeComboBox<CoordinateSystem> {
  
  /**
   * Returns the extra-options model followed by endModel. With no options the array holds endModel
   * alone.
   */
  protected static SelectorModel[] makeModelArray(SelectorModel endModel, ExtraOption... optionStrings) {
    ArrayList<SelectorModel> models = new ArrayList<SelectorModel>();

    //the ExtraOptionsTreeSelectorModel is only added when there are extra options
    if(optionStrings.length > 0)
      models.add(new ExtraOptionsTreeSelectorModel(optionStrings));
    
    models.add( endModel);
    return models.toArray(new SelectorModel[models.size()]);
  }
    
  /**
   * Creates a CoordinateSystemComboBox with the CoordinateSystems of the passed-in
   * root object.
   */
  public CoordinateSystemComboBox(RootObject rootObject) {
    this(rootObject, new SelectorFilter[0]);
  }
  
  /**
   * Creates a CoordinateSystemComboBox with the CoordinateSystems of the passed-in 
   * root object.  This open up the capability to pass up extra options, such as 
   * <i>全球坐标轴</i> and <i>体坐标轴</i>.
   */
  public CoordinateSystemComboBox(RootObject rootObject, SelectorFilter[] filters, ExtraOption... options) {
    // Entries may be CoordinateSystems or ExtraOptions. The models come extra options first, then
    // the tree of the root object's coordinate systems.
    super(Arrays.asList(makeModelArray(new CoordinateSystemTreeSelectorModel(rootObject), options)),
          rootObject.getCoordinateSystemManager().getAllObjects(),
          new Class[] {CoordinateSystem.class, ExtraOption.class},
          new Class[] {},
          options);
      
    // The lab coordinate system starts out selected.
    setSelectedClientServerObject(rootObject.getCoordinateSystemManager().getLabCoordinateSystem());
  }
  
  /**
   * Allows the user to change the CoordinateSystems that are shown in the
   * ComboBox.
   */
  public void setCoordinateSystems(Collection<? extends CoordinateSystem> allCoordSys) {
    setClientServerObjects(allCoordSys);
  }
  
  /**
   * Allows the user to select a particular CoordinateSystem in the ComboBox.
   */
  public void setSelectedCoordinateSystem(CoordinateSystem csys) {
    setSelectedClientServerObject(csys);
  }

  @Override
  protected NeoSubject getChangedObservableFor(CoordinateSystem coordSys) {
    ClientServerObjectManager<CoordinateSystem> manager = null;
    
    // A local coordinate system reports changes through its parent local manager, and any other
    // system through its coordinate system manager. A null system, or one without a manager,
    // yields null.
    if (coordSys instanceof LocalCoordinateSystem) {
      manager = coordSys.getParentLocalCoordinateSystemManager();
    }
    else if (coordSys != null) {
      manager = coordSys.getCoordinateSystemManager();
    }
    
    NeoSubject result = null;
    if (manager != null) {
      result = manager.getChangedObservable();
    }
    return result;
  }
}
