package star.common.ui;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NamedObject;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A checkbox that turns snapping on, next to a selector for the targets. Change listeners are told
 * when the box toggles or the selection changes.
 */
public final class SnapTargetSelectionPanel extends JPanel {

  @StarField(value = "Snap to Part")
  protected static final String SNAP_TO_PART = Localizer.getField("SNAP_TO_PART");

  private JCheckBox             _chkSnapToPart;   
  private ObjectSelectorField   _lstSnapTrgts;    
  /**
   * Kept in a HashSet, so adding a listener twice registers it once and notification order is
   * unspecified.
   */
  private Set<ChangeListener>   _setChangeLstnrs; 
  private SelectionEventHandler _hndlrSlctn;     
  private ItemEventHandler      _hndlrItem = new ItemEventHandler();    
  private SelectorDescriptor    _dscptBoundsSlctn;
  private boolean               _enbld;           
  private boolean               _inCtrlUpdate;   

  public SnapTargetSelectionPanel( SelectorDescriptor dscpt ) {
    
    _hndlrSlctn = new SelectionEventHandler();
    _setChangeLstnrs = new HashSet<ChangeListener>();
    
    // Must be set before buildUI, which hands it to the selector.
    _dscptBoundsSlctn = dscpt;

    _enbld = true;

    
    buildUI();

    _inCtrlUpdate = false;
  }

  public boolean isEnabled() {
    return _enbld;
  }

  /**
   * Does nothing when the state is unchanged. The selector is enabled only when the panel is
   * enabled and the box is checked.
   */
  public void setEnabled( boolean enbld ) {   
    
    if( _enbld != enbld ) {
      _enbld = enbld;
      
      _chkSnapToPart.setEnabled(_enbld);

      // Enable the selector list for snapping to parts when needed
      _lstSnapTrgts.setEnabled((_enbld && _chkSnapToPart.isSelected()));
    } 
  }

  public void setDescriptor( SelectorDescriptor dscpt ) {

    _dscptBoundsSlctn = dscpt;      
    _lstSnapTrgts.setModelDescriptor(_dscptBoundsSlctn); 
  }

  /**
   * Determine whether snapping to targets has been activated.
   * 
   * @return True if the snap-to-part checkbox is selected; false otherwise.
   */
  public boolean isActivated() {
    return _chkSnapToPart.isSelected();
  }

  /**
   * setSelected can run the item handler, which enables the selector from the box alone. The next
   * line then applies the panel's enabled state on top of that, so it must come second.
   */
  public void setActivated( boolean active ) {
    _chkSnapToPart.setSelected(active);
    _lstSnapTrgts.setEnabled(_enbld && active);
  }

  public void addChangeListener( ChangeListener lstnr ) {
    _setChangeLstnrs.add(lstnr);
  }

  public void removeChangeListener( ChangeListener lstnr ) {
    _setChangeLstnrs.remove(lstnr);
  }




  private void fireStateChanged() {
    final ChangeEvent evt = new ChangeEvent( this );

    for( final ChangeListener lstnr : _setChangeLstnrs ) {
      lstnr.stateChanged(evt);
    }
  }

  /**
   * Retrieve the collection of target objects that have been selected for the snapping operation.
   * 
   * @return Selected objects; null if snapping to targets is not activated
   */
  public Collection<NamedObject> getSelectedTargets() {

    // Returns null rather than an empty collection when snapping is off, so callers must check for
    // null.
    Collection<NamedObject> clctnTrgts = null;


    if( _chkSnapToPart.isSelected() ) {
      // Retrieve the collection of selected part targets
      clctnTrgts = _lstSnapTrgts.getSelectedInstances();
    } 


    return clctnTrgts;
  }

  /**
   * Build the UI that represents the combination of checkbox to activate target snapping
   * and selection of the particular targets for the snapping.
   */
  private void buildUI() {
    /*
     * Create the checkbox that activates a snap-to-target operation. This defaults to not-checked.
     */         
    _chkSnapToPart = new JCheckBox(SNAP_TO_PART);
    _chkSnapToPart.setSelected(false);
    _chkSnapToPart.setEnabled(true);
    _chkSnapToPart.addItemListener(_hndlrItem);
    

    /*
     * Create the list that allows the selection of the snap-to object target(s). This defaults
     * to disabled until the associated checkbox is checked.
     */
    _lstSnapTrgts = new ObjectSelectorField();
    // Starts disabled to match the unchecked box.
    _lstSnapTrgts.setEnabled(false);
    _lstSnapTrgts.setCompact(true);
    _lstSnapTrgts.addSelectionListener(_hndlrSlctn);
    _lstSnapTrgts.setModelDescriptor(_dscptBoundsSlctn);


    // 3-pixel gaps. The checkbox sits on the left and the selector fills the rest.
    setLayout( new BorderLayout(3,3) );
    add( _chkSnapToPart, BorderLayout.WEST );
    add( _lstSnapTrgts, BorderLayout.CENTER );    
  }

  
  
  /**
   * Internal class for handling changes made to the components that drive the snap-to-target
   * activation and target selection.
   */
  private class ItemEventHandler implements ItemListener {
    
    public void itemStateChanged( ItemEvent evt ) {

      if( _inCtrlUpdate == false ) {
        
        // For a JCheckBox, the event item is the checkbox itself.
        final Object obj = evt.getItem();
        if( obj == _chkSnapToPart ) {
          // Fire a change notification when the snap-to-target activation state changes
          final boolean slctd = _chkSnapToPart.isSelected();
          // Only the checkbox state is used here, not the panel's enabled flag.
          _lstSnapTrgts.setEnabled(slctd);
          fireStateChanged();
        } 

      } 
    }
  }

  /**
   * Internal class for handling changes made to the components that drive snap-to-target
   * selection choices.
   */
  private class SelectionEventHandler implements SelectionListener {
    
    public void selectionChanged( SelectionEvent evt ) {

      if( _inCtrlUpdate == false ) {
        /*
         * Simply forward additional or removal of target(s).
         */
        final Object src = evt.getSource();
        // Only selection changes from this panel's own selector are forwarded.
        if( src == _lstSnapTrgts ) {
          fireStateChanged();
        }
      } 
    }
  }
}
