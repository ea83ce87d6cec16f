/*
 * Modeless window showing a result JTable in a scroll pane, with an optional control panel above
 * it, identified by the preferred id derived from the node's object. getInstance reuses an
 * existing top component with that id, resetting it to the node if it is closed, and always swaps
 * in the given table. Otherwise it builds a new container and records it in a static list. The
 * window's lookup is a ProxyLookup whose contents setSimulationProcessObject replaces with that
 * object alone. Opening restores table settings through ComponentSettings; closing saves them and
 * calls the close observer. closePanels closes and forgets every recorded container of a given
 * simulation. Display names containing " - " are rewritten with the title prefix and the
 * simulation name.
 */
package star.common.objectview.ui;

import java.awt.BorderLayout;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.NeoObserver;
import star.common.ComponentSettings;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.ModelessNodeContainer;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
@RetainLocation( "properties.editor" )
public class ModelessBrowserResultContainer extends ModelessNodeContainer {
  @StarField("Result Table")
  public static final String RESULT_TABLE=Localizer.getField("RESULT_TABLE");

  @StarField("Open")
  public static final String OPEN_TOOLTIP_PREFIX=Localizer.getField("OPEN_TOOLTIP_PREFIX");

  @StarField("Close")
  public static final String CLOSE_TOOLTIP_PREFIX=Localizer.getField("CLOSE_TOOLTIP_PREFIX");

  @StarField("Open selector for %s")
  public static final String OPEN_TOOLTIP_FORMAT = Localizer.getField("OPEN_TOOLTIP_FORMAT");

  @StarField("Close selector for %s")
  public static final String CLOSE_TOOLTIP_FORMAT = Localizer.getField("CLOSE_TOOLTIP_FORMAT");

  /*-------------------------------------------------
   * Identifiers
   -------------------------------------------------*/

  static final String DEFAULT_MODE_NAME= "properties.editor" ;
  /**
   * Key returned by getModeIdKey.
   */
  private static final String MODE_ID_KEY= "ModelessresultTableContainer_modeId_resultTable"; //NON-NLS

  /*-------------------------------------------------
   * Members
   -------------------------------------------------*/

  private JTable _resultTable = null;
  private JPanel _controlPanel = null;
  private String _panelTitlePrefix = RESULT_TABLE;
  private ComponentSettings dialogSettings;
  /**
   * Holds containers built by getInstance; reused containers are already in it, and entries leave
   * only through closePanels.
   */
  private static Vector<ModelessBrowserResultContainer> _containers = new Vector<ModelessBrowserResultContainer>();
  private NeoObserver _panelFocusObserver = null;
  private NeoObserver _panelCloseObserver = null;
  private SimulationProcessObject _simulationProcessObject = null;
  /**
   * The controller lets the lookup's contents change after the lookup has been associated with the
   * window.
   */
  private final ProxyLookup.Controller lookupController = new ProxyLookup.Controller();
  private ProxyLookup lookup = new ProxyLookup(lookupController);

  /*-------------------------------------------------
   * Constructors
   -------------------------------------------------*/

  protected ModelessBrowserResultContainer( StarBeanNode node, JTable resultTable, JPanel controlPanel, String preferredId )
  {
    super(node, preferredId );
    // The lookup is associated while still empty; it gains content only through
    // setSimulationProcessObject.
    associateLookup(lookup);

    // A null table leaves the content empty until setResultTable runs through getInstance.
    if( null != resultTable )
      setResultTable( resultTable, controlPanel );
  }

  public void setPanelFocusObserver(NeoObserver observer)
  {
    _panelFocusObserver = observer;
  }

  public void setPanelCloseObserver(NeoObserver observer)
  {
    _panelCloseObserver = observer;
  }

  @Override
  public void setSimulationProcessObject(SimulationProcessObject spo)
  {
    _simulationProcessObject = spo;
    // Replaces the previous contents, so the lookup only ever holds the latest simulation process
    // object.
    lookupController.setLookups(Lookups.singleton(_simulationProcessObject));

  }

  @Override
  public SimulationProcessObject getSimulationProcessObject()
  {
    return _simulationProcessObject;
  }

  public JPanel getControlPanel()
  {
    return _controlPanel;
  }

  public void setControlPanel(JPanel controlPanel)
  {
    // Only stores the panel; the layout changes only when setResultTable runs.
    _controlPanel = controlPanel;
  }

  private void setResultTable( JTable resultTable, JPanel controlPanel )
  {
    _resultTable = resultTable;
    _controlPanel = controlPanel;

    // setFillsViewportHeight makes the table fill the whole viewport height even when it has few
    // rows.
    JScrollPane scrollPane= new JScrollPane( resultTable );
    resultTable.setFillsViewportHeight(true);

    // Removing the current elements and adding the view

    removeAll();

    // The previous content was removed just above, so repeated calls never stack old tables or
    // panels.
    if( null != _controlPanel )
      add(_controlPanel, BorderLayout.NORTH);

    add( scrollPane, BorderLayout.CENTER );
  }

  public static ModelessBrowserResultContainer getInstance(StarBeanNode node, JTable resultTable, JPanel controlPanel) {
    // Sanity check
    Objects.requireNonNull(node, "node may not be null"); //NON-NLS
    Objects.requireNonNull(resultTable, "result table may not be null"); //NON-NLS

    String id = ModelessNodeContainer.getPreferredIdFor( node.getObject());
    ModelessBrowserResultContainer container;

    // Finding an existing top component by the shared id is what keeps a single window per node
    // object.
    TopComponent topComponentInstance = WindowManager.getDefault().findTopComponent( id );

    // Reusing an existing container for this node
    if (topComponentInstance instanceof ModelessBrowserResultContainer) {
      container = (ModelessBrowserResultContainer) topComponentInstance;

      // Resetting the container if it is not currently opened
      if (!container.isOpened()) {
        // An open window keeps its current node; only a closed one is reset to the new node before
        // reuse.
        container.reset( node );
      }

      // The new table and panel replace the old content whether or not the container was reset.
      container.setResultTable( resultTable, controlPanel );

      return container;
    }

    // Only new containers are added to the registry, so a reused one is not listed twice.
    container = new ModelessBrowserResultContainer( node, resultTable, controlPanel, id );
    _containers.add( container );
    return container;
  }


  public void setPanelTitlePrefix(String prefixTitle)
  {
    _panelTitlePrefix = prefixTitle;

  }

  public void setPanelTitle(String title)
  {
    setDisplayName( title );
  }

  @Override
  public void setDisplayName(String title) {
    // Example: title "Table - Run" has " - " at index 5, so it becomes prefix + " - " + simulation
    // name + " - Run". With no separator, or one at index 0, the title is kept. Rewriting needs a
    // simulation process object set.
    int index= title.lastIndexOf( " - " ); //NON-NLS
    if( index > 0 )
      title= _panelTitlePrefix + " - " + _simulationProcessObject.getName()  //NON-NLS
             + title.substring( index );

    super.setDisplayName( title );
    setToolTipText( title );
  }

  /**
   * Closes and forgets all containers belonging to the given simulation.
   */
  public static void closePanels(SimulationProcessObject spo)
  {
    // Walks backwards so removing index i does not shift entries not yet visited; simulations are
    // matched by identity.
    for(int i = _containers.size() - 1 ; i >= 0 ; i--)
    {
      if(_containers.get(i).getSimulationProcessObject() == spo)
      {
        _containers.get(i).close();
        _containers.remove(i);

      }
    }
  }

  @Override
  protected String getModeIdKey() {
    return MODE_ID_KEY;
  }

  protected JTable getResultTableComponent() {
    return _resultTable;
  }

  @Override
  protected void componentOpened() {
    if( null != _resultTable )
    {
      // Settings are rebuilt on every open and restored before the superclass opens the window.
      dialogSettings= new ComponentSettings( this, _resultTable );
      dialogSettings.restore();
    }
    super.componentOpened();
  }

  @Override
  protected void componentClosed() {
    // Settings are saved only if they were created on open, that is only when a table was present.
    if( null != dialogSettings )
      dialogSettings.save();

    if(null != _panelCloseObserver)
      _panelCloseObserver.update(null, null);

    super.componentClosed();
  }

  @Override
  public void requestFocus() {
        // Focus always goes to the result table, so a table must have been set.
        _resultTable.requestFocus();
  }

  @Override
  public boolean requestFocusInWindow() {
    // The focus observer is notified before the table is asked for focus, even if that request
    // fails.
    if(null != _panelFocusObserver)
      _panelFocusObserver.update(null, null);

        return _resultTable.requestFocusInWindow();
  }

}
