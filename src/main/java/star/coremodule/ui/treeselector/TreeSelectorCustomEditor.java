package star.coremodule.ui.treeselector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.common.EventListenerMap;
import star.common.GeometryFilterManager;
import star.common.Simulation;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * <p>A <code>TreeSelectorCustomEditor</code> can be used as a custom
 * editor for property editors that use a org.openide.explorer.view.TreeView
 * implementation.</p>
 */
@Deprecated
@SuppressWarnings("serial")
public class TreeSelectorCustomEditor extends JComponent
{

   //~ Fields -----------------------------------------------------------------

  /** This error command is executed if a dialog was erroneously closed */
  public final static String COMMAND_FAILURE = "failure";

  /** This command is executed after the dialog is closed */
  public final static String COMMAND_SUCCESS = "success";

   /** The tree selector widget */
   private TreeSelector selector = null;

   /** Input object */
   private TreeSelectorInput _collector;

   /** Whether the selector gets a close button */
   private boolean _useCloseButton =  true;

   /** Listener map */
   private EventListenerMap listenerMap = null;

   /** Current action command */
   private String _actionCommand = COMMAND_SUCCESS;

   /** The in place editor */
   private InplaceEditor _editor = null;

   //~ Constructors -----------------------------------------------------------

   /**
    * Creates a new <code>TreeSelectorCustomEditor</code> instance.
    *
    */
   public TreeSelectorCustomEditor(boolean useCloseButton)
   {
      // This constructor builds no selector. getContent, getSelector and getTreeSelector return
      // null until setInput is called.
      listenerMap = new EventListenerMap();
      _useCloseButton = useCloseButton;
      addComponentListener( new ResizeListener() );
   }

   /**
    * Creates a new <code>TreeSelectorCustomEditor</code> instance.
    *
    * @param collector a <code>TreeSelectorInput</code> value
    */
   public TreeSelectorCustomEditor(TreeSelectorInput collector,
                                   boolean useCloseButton)
   {
      listenerMap = new EventListenerMap();
      _useCloseButton = useCloseButton;
      _collector = collector;
      initComponents();
      addComponentListener( new ResizeListener() );
   }
   //~ Methods ----------------------------------------------------------------

  public void setInput(TreeSelectorInput collector,
  InplaceEditor editor) {
    // Rebuilding discards the previous selector; see initComponents.
    _collector = collector;
    _editor = editor;
    initComponents();
  }
  public void setInput(TreeSelectorInput collector) {
    _collector = collector;
    _editor = null;
    initComponents();
  }
  /**
   * Return the current action command
   *
   * @return a <code>String</code> value
   */
  public String getActionCommand()
  {
    return _actionCommand;
  }

   /**
    * Set a basic action command
    *
    * @param actionCommand a <code>String</code> value
    */
   public void setActionCommand(String actionCommand)
   {
      _actionCommand = actionCommand;
   }

   public void setObjects(Collection<? extends Object> objs)
   {
      // Requires a selector, so setInput or the input constructor must have run first.
      selector.setSelectedObjects(objs);
   }

   /**
    * Get the tree selector
    *
    * @return a <code>TreeSelector</code> value
    */
   public Component getContent()
   {
      return selector;
   }

   public JComponent getSelector()
   {
      return selector;
   }

   public TreeSelector getTreeSelector()
   {
      return selector;
   }

   /**
    * Always returns <code>null</code>.
    *
    * @return <code>null</code>
    */
   public TreeSelectorInput getPropertyValue()
      throws IllegalStateException
   {
      return null;
   }

   /**
    * Add an actionListener to the custom editor.  The
    * <code>ActionListener</code> will receive an <code>ActionEvent</code>
    * if a change has been made to the property in the custom editor.
    *
    * @param al a <code>ActionListener</code> value
    */
   public void addActionListener(ActionListener al)
   {
      listenerMap.add(ActionListener.class, al);
   }

   /**
    * <code>removeActionListener</code>
    *
    * @param l an <code>ActionListener</code> value
    */
   public void removeActionListener(ActionListener l)
   {
      listenerMap.remove(ActionListener.class, l);
      // Counts the component's own ActionListeners too, through getListeners. The selector is
      // finished only when neither source holds any.
      ActionListener[] listeners = getListeners(ActionListener.class);

      if (listeners.length == 0) {
         if(selector != null) selector.finish();
      }

   }

   /**
    * Listeners from the map take precedence. The component's own listener list is consulted only
    * when the map has none of this type.
    */
   public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
      List<T> listeners = listenerMap.getListeners(listenerType);
      T [] result = null;
      if (!listeners.isEmpty()) {
         result  = (T [])
            Array.newInstance(listenerType, listeners.size());
            result = listeners.toArray(result);
      }
      else {
         result = super.getListeners(listenerType);
      }
      return result;
   }

   /**
    * Fire an action event
    *
    */
   protected void fireActionPerformed() {
      ActionListener[] listeners = getListeners(ActionListener.class);
      // One event is shared by all listeners. It is created lazily, so nothing is built when there
      // are no listeners.
      ActionEvent e = null;

      for (ActionListener listener: listeners) {
         if (e == null) {
            e =
               new ActionEvent(_editor != null ? (Object) _editor : this,
                  ActionEvent.ACTION_PERFORMED,
                  _actionCommand);
         }
         listener.actionPerformed(e);
      }
   }

   public void postActionEvent(){
   }

   /**
    * Report a close
    */
   public void postCloseEvent()
   {
      fireActionPerformed();
   }

   /**
    * Report a close no apply
    */
   public void postCloseNoApplyEvent()
   {
      // The failure command stays set until initComponents resets it to success.
      setActionCommand(COMMAND_FAILURE);
      fireActionPerformed();
   }


   protected TreeSelector createTreeSelector
      (TreeSelectorInput input,  boolean useCloseButton)
   {
      // input must not be null. A null simulation yields a selector with no filter provider.
      Simulation sim = input.getSimulation();
      SelectorFilter[] filters =
         new SelectorFilter[input.getSpecificFilters().size()];

      filters = input.getSpecificFilters().toArray(filters);

      int specificOptions = input.getTreeSelectorOptions();

      boolean isSingleSelect =
         (specificOptions & 0x80) == 0x80;
      // Example without single select and with the close button: specificOptions 0 becomes 0x65d.
      // generateButtons then adds Select All, Clear Selection and Cancel, but no OK.
      int opts = specificOptions | 0x65c;


      if (_useCloseButton) {
         opts |= 1;
      }

      // adjust the option bits for single selection
      if(isSingleSelect)
      {
         // The four toggles together flip bits 0x7c. Example: 0x6dd becomes 0x6a1, so only the
         // Cancel label remains.
         opts ^= 0x50;
         opts ^= 0x30;
         opts ^= 0x10;
         opts ^= 0xc;
      }

      boolean showUserFilters = false;
      // One model whose user filters apply to its contents is enough to set 0x100.
      for(SelectorModel tsm : input.getModels())
      {
         if(tsm.userFiltersApplyToContents())
         {
            showUserFilters = true;
            break;
         }
      }

      if(showUserFilters)
      {
         opts |= 0x100;
      }

      TreeSelector ts ;

      if(sim != null)
      {
         ts = new TreeSelector(
            sim.get(GeometryFilterManager.class),
            input.getModels(),
            opts,
            filters);

      }
      else
      {
         ts = new TreeSelector(
            null,
            input.getModels(),
            opts,
            filters);
      }

      // Register the close observer and restore the stored size before the selector is returned.
      ts.getCloseObservable().addObserver(_selectorCloseObserver);
      ts.restoreUserSize();
      return ts;
   }


   /**
    * Initialize swing components
    */
   private void initComponents() {
      // The command is reset to success on every rebuild, so a failure from an earlier close does
      // not carry over.
      setActionCommand(TreeSelectorCustomEditor.COMMAND_SUCCESS);
      this.removeAll();
      // The old selector is finished before it is replaced.
      if(selector != null) selector.finish();
      selector = createTreeSelector(_collector, _useCloseButton);
   }

   public void addCloseObserver(Observer obs)
   {
      _closeObservable.addObserver(obs);
   }

   public void deleteCloseObserver(Observer obs)
   {
      _closeObservable.deleteObserver(obs);
   }


   public void finish()
   {
      // Requires a selector. Observers are notified once and then dropped, so a later finish
      // notifies nobody.
      selector.finish();
      _closeObservable.notifyObservers(null);
      _closeObservable.deleteObservers();
   }



   private class CloseObservable extends Observable
   {
      public CloseObservable()
      {
      }
      /**
       * Observable only notifies when its changed flag is set, so the flag is set here first. The
       * argument is dropped, and observers always receive null.
       */
      public void notifyObservers(Object arg)
      {
         setChanged();
         super.notifyObservers();
      }
   }

   private CloseObservable _closeObservable = new CloseObservable();

   private static Dimension _sizeWithUserFilters = null;
   private static Dimension _sizeWithoutUserFilters = null;
   private class ResizeListener implements ComponentListener
   {
      public void componentResized(ComponentEvent e)
      {
      }

      public void componentMoved(ComponentEvent e)
      {
      }

      public void componentShown(ComponentEvent e)
      {
      }

      public void componentHidden(ComponentEvent e)
      {
      }
   }

   private SelectorCloseObserver _selectorCloseObserver = new SelectorCloseObserver();
   private class SelectorCloseObserver implements Observer
   {
      public SelectorCloseObserver()
      {
      }
      public void update(Observable o, Object arg)
      {
         if(arg.equals(2))
         {

         }
      }
   }
}
