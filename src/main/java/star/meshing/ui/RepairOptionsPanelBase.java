package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NeoSubject;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;

/** Optional panel base class.
 *  Subclasses extend the behavior of this base class, overriding needed methods from
 *  this or reflecting differences pertinent to the specific options dialog panel implementation.
 */

public abstract class RepairOptionsPanelBase extends JPanel implements ItemListener,
                                                                       ActionListener,
                                                                       ChangeListener,
                                                                       Observer,
                                                                       PropertyChangeListener
{
  /** The parent surface mesh panel. */
  protected SurfaceMeshWidgetPanel _panel = null;

  /** The parent surface mesh widget. */
  protected SurfaceMeshWidgetBase _widget = null;

  /** The "option changed" subject.*/
  private NeoSubject _optionChangeObservable = null;
  
  /** Constructor.
   * @param panel the parent surface mesh widget panel.
   */
  public RepairOptionsPanelBase(SurfaceMeshWidgetPanel panel)
  {
    // panel may be null. Then _widget stays null, and getWidget, getRegionWidget and getPartWidget
    // all return null.
    _panel = panel;
    if( panel != null)
      _widget = panel.getWidget();
    setLayout(new BorderLayout());
  }
  
  /**
   * Returns the "option changed" subject, creating it on first use.
   * @return the "option changed" subject.
   */
  public NeoSubject getOptionChangeObservable()
  {
    // Created on first call. Later calls return the same subject, so observers added earlier keep
    // receiving notifications.
    if( _optionChangeObservable == null )
      _optionChangeObservable = new NeoSubject();
    return _optionChangeObservable;
  }
  
  /**
   * Returns the parent surface mesh widget panel.
   * @return the parent surface mesh widget panel.
   */
  public SurfaceMeshWidgetPanel getPanel()
  {
    return _panel;
  }

  /** Returns the parent surface mesh widget. 
   * @return the parent surface mesh widget.
   */
  public SurfaceMeshWidgetBase getWidget()
  {
    return _widget;
  }

  /** Returns the parent surface mesh widget cast to a region widget. 
   * @return the parent surface mesh widget.
   */
  public SurfaceMeshWidget getRegionWidget()
  {
    // Throws ClassCastException if the widget is not a SurfaceMeshWidget. Call this only from
    // panels that serve region widgets.
    return (SurfaceMeshWidget)getWidget();
  }
  
  /** Returns the parent surface mesh widget cast to a part widget. 
   * @return the parent surface mesh widget.
   */
  public PartSurfaceMeshWidget getPartWidget()
  {
    // Throws ClassCastException if the widget is not a PartSurfaceMeshWidget. Call this only from
    // panels that serve part widgets.
    return (PartSurfaceMeshWidget)getWidget();
  }
  
  /** Called after the selection changes.*/
  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {
    // No action in the base class
  }
  
  /**
   * Returns the name of this panel.
   * @return the name of this panel.
   */
  public abstract String getName();

  /** Method called when panel is shown (entered). */
  public abstract void enter();

  /** Method called when panel is closed (left). */
  public abstract void leave();

  /** Method to call to apply changes made to options. */
  public abstract void onApply();

  /** Method to handle panel close or cancel operations. */
  public abstract void onClose();
  
  /** Resets the panel (optional).*/
  public void reset()
  {
  }

  //=================================================================
  //              Implemented method - Start
  //=================================================================
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // Every listener callback in this block calls onApply, whatever the event or source. A change
    // in any component this panel is registered on applies the options at once, unless a subclass
    // overrides the callback.
    onApply();
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    onApply();
  }

  @Override
  public void stateChanged(ChangeEvent e)
  {
    onApply();
  }

  @Override
  public void update(Observable observable, Object arg)
  {
    onApply();
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    onApply();
  }
  //==================================================================
  //                  Implemented method - End
  //==================================================================
}
