package star.coremodule.ui.treeselector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EventListener;

import javax.swing.Icon;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * The type parameter ties each view to the Model type that getViewModel returns.
 */
@Deprecated
public interface SelectorView<T extends SelectorView.Model>
{
  /**
   * Get the ViewModel instance for this view.
   * @return the ViewModel instance for this view.
   */
  public T getViewModel();
  
  /**
   * Return the AWT Component implementation of the SelectorView.
   */
  public Component getAWTComponent();
  
  /**
   * Get the default background color
   */
  public Color getBackground();
  
  /**
   * Get the component's Font
   */
  public Font getFont();
  
  /** 
   * Update the color information based on the style descriptor's Background. */
  public void repaint(long timeout);
  
  /**
   * Destroy all the UI objects.
   */
  public void finish();
  
  /**
   * Get the name of the view, e.g. "Tree View" (show up in the view 
   * switcher UI).
   */
  public String getViewName();

  /**
   * Get the icon associated with the view, e.g. for the view switcher UI.
   * @return the icon for the view.
   */
  public Icon getViewIcon();

  /**
   * Get the StyleDescriptor
   * @return the StyleDescriptor used by this view.
   */
  public Selector.StyleDescriptor getStyleDescriptor();

  /**
   * Get the selection manager
   * @return the SelectionManager used by this view.
   */
  public SelectionManager getSelectionManager();

  /**
   * Get the filters currently in use by this view model.
   * @return the FilterPipeline in use by this view model.
   */
  public FilterPipeline getFilterPipeline();

  /**
   * This method should perform the action indicated by the String.
   * @param action an action String.
   */
  public void popupMenuAction(String action);

  /**
   * Establish the data shown in the View.
   * @param dataProvider a SelectorModel.Provider instance.
   * @param filterPipeline a FilterPipeline instance.
   * @param selMan a SelectionManager instance
   * @param sd a StyleDescriptor instance
   */
  public void setData(SelectorModel.Provider dataProvider,
                      FilterPipeline filterPipeline,
                      SelectionManager selMan,
                      Selector.StyleDescriptor sd);

  /**
   * Add the given listener to the list of listeners for this view.
   * @param listener a SelectorViewMouseListener instance.
   */
  public void addSelectorViewMouseListener(SelectorViewMouseListener listener);


  /**
   * Remove the given listener from the list of listeners.
   * @param listener a SelectorViewMouseListener isntance.
   */
  public void removeSelectorViewMouseListener(
    SelectorViewMouseListener listener);

  /* This method is invoked to signal an event where the
   * entire view's selector filter structure has
   * potentially changed and the logic and/or UI elements
   * should adapt to this change.
   */
  public void notifySelectorStructureChange(SelectorModel filter, Object obj);

  /**
   * The ViewModel operates between the model data and any views, mediating
   * changes to either.
   */
  public interface Model
  {
    /**
     * Fetch the underlying data model.
     */
    public SelectorModel.Provider
      getTreeSelectorModelProvider();

    /**
     * Replaces the data source the model reads from.
     */
    public void setData(SelectorModel.Provider dataProvider);

    /**
     * Tell the view to offer up children elements which pass the given
     * filter list.
     *
     * @param newList a Collection of SelectorFilter instances.
     */
    public void notifyFilterChange(FilterPipeline filters,
                                   Collection<SelectorFilter> newList);
    
    /**
     * Dispose of resources permanently.
     */
    public void finish();
    
    //Events
    public void notifyFilterRemoval(FilterPipeline fp,
                                    Collection<SelectorFilter> filtersToRemove);

    public void notifyFilterAddition(FilterPipeline fp,
                                     Collection<SelectorFilter> filtersToAdd);

  }

  /**
   * Copies every field of the wrapped event into the MouseEvent superclass, so listeners can treat
   * it as a plain mouse event. e must be non-null, and e.getComponent() must be non-null because
   * an AWT event rejects a null source.
   */
  @SuppressWarnings("serial")
	public static class SelectorViewMouseEvent extends MouseEvent
  {
    private MouseEvent _mouseEvent;
    /**
     * This is the selector object under the pointer, not the event source. getSource() still
     * returns the AWT component.
     */
    private Object _src;
    private SelectorView<?> _view;
    
    public SelectorViewMouseEvent(SelectorView<?> view,
                                  MouseEvent e,
                                  Object src)
    {
      super(e.getComponent(), e.getID(),
            e.getWhen(), e.getModifiers(),
            e.getX(), e.getY(), e.getXOnScreen(),
            e.getYOnScreen(), e.getClickCount(),
            e.isPopupTrigger(), e.getButton());
      // The original event is kept as well, so handlers can reach it unchanged through
      // getMouseEvent.
      _mouseEvent = e;
      _src = src;
      _view = view;
    }
    
    public SelectorView<?> getView()
    {
      return _view;
    }
    
    public MouseEvent getMouseEvent()
    {
      return _mouseEvent;
    }
    
    public Object getObject()
    {
      return _src;
    }
    
  }

  /**
   * Listeners receive the wrapped event, which carries the view and the object under the pointer.
   */
  public static interface SelectorViewMouseListener extends EventListener
  {
    public void process(SelectorViewMouseEvent event);
  }
}
