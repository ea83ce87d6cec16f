/*
 * Toggles view linking for scenes and builds a checkbox menu item showing their current link
 * state. Each SceneInterface gets a state check that also records whether any root object in the
 * application is busy according to the shared BusyClassifiers, and a report combines the checks.
 * getMenuPresenter picks the item's checked or disabled state from that report, and the item's
 * listener calls performActionImpl with the same checks and report, so a click acts on the state
 * seen when the menu was built. When linking is inconsistent, links are synchronized once and the
 * checks are rebuilt before deciding.
 */
package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import star.common.ClientServerObjectLinkManager;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.SceneInterface;

@StarAction(display = "Linked View")
public abstract class CurrentViewLinkAction extends ActiveRootAction
{
  @StarField ("Inconsistent View Linking")
  protected static final String INCONSISTENT_VIEW_LINKING = Localizer.getField("INCONSISTENT_VIEW_LINKING");

  /**
   * Shared by every instance; each function votes on whether a root object is busy, and an empty
   * collection means nothing is ever busy.
   */
  protected static final Collection<Function<RootObject, Boolean>> BusyClassifiers = new ArrayList<>();

  @Override
  public void performAction()
  {
    // The direct action uses the single looked-up scene, while the menu path uses all looked-up
    // scenes.
    SceneInterface sceneInterface = lookupObject(SceneInterface.class);

    Collection<MainCurrentViewLinkStateCheck> checks = new ArrayList<MainCurrentViewLinkStateCheck>();
    checks.add(new MainCurrentViewLinkStateCheck(sceneInterface));

    MainCurrentViewLinkStateCheckReport report = new MainCurrentViewLinkStateCheckReport(checks);

    performActionImpl(checks, report);
  }

  public final boolean isBusy( RootObject rootObject )
  {
    // True as soon as any classifier returns true for the root object.
    return BusyClassifiers.stream().anyMatch( bc -> bc.apply( rootObject ) );
  }

  private void performActionImpl( Collection<MainCurrentViewLinkStateCheck> checks,
                                  MainCurrentViewLinkStateCheckReport report )
  {
    // A busy root object blocks any change.
    if ( report.anyBusy )
      return;

    if (checks.isEmpty())
      return ;

    // Partially linked scenes are left unchanged; otherwise the new state is the inverse of
    // anyLinkedEverywhere, e.g. if any scene is linked everywhere then every scene is unlinked.
    if ( !report.anyLinkedPartially )
    {
      Collection<SceneInterface> scenes = new ArrayList<SceneInterface>();
      for (MainCurrentViewLinkStateCheck check : checks)
        scenes.add(check.scene);

      boolean enable = !report.anyLinkedEverywhere;
      // Main view links are synchronized before each scene's link is set.
      ClientServerObjectLinkManager.MainCurrentViewLinkManagement.synchronizeMainViewLinks();
      for (SceneInterface scene : scenes)
        scene.setViewLink(enable);
    }
  }

  /**
   * Popup menus reuse the menu presenter so both show the same state.
   */
  protected JMenuItem getPopupPresenter(Action a)
  {
    return getMenuPresenter( a );
  }


  /**
   * Updates the enabled state of the Linked View menu item, as well as possibly
   * returning a check box menu item.
   */
  protected JMenuItem getMenuPresenter( Action a )
  {
    init();

    Collection<SceneInterface> sceneInterfaces = lookupObjects(SceneInterface.class);

    Collection<MainCurrentViewLinkStateCheck> checks = new ArrayList<MainCurrentViewLinkStateCheck>();
    for ( SceneInterface sceneInterface : sceneInterfaces )
      checks.add(new MainCurrentViewLinkStateCheck(sceneInterface));

    MainCurrentViewLinkStateCheckReport report = new MainCurrentViewLinkStateCheckReport(checks);

    JMenuItem item = null;

    // A busy application yields a disabled, unchecked item.
    if ( report.anyBusy )
    {
      item = new JCheckBoxMenuItem(getName(), false);
      item.setEnabled( false );
    }
    else
    {
      // Consistent linking with some scene linked everywhere shows a checked item; clicking it
      // unlinks the scenes.
      if ( report.anyLinkedEverywhere && report.allLinkingConsistent )
      {
        item = new JCheckBoxMenuItem(getName(), true);
        item.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
          performActionImpl( checks, report );
        }});
      }
      else if ( !report.allLinkedEverywhere && !report.allLinkedLocally && !report.anyLinkedPartially && report.allLinkingConsistent )
      {
        // Nothing linked everywhere, locally or partially, with consistent linking, shows an
        // unchecked item; clicking it links the scenes.
        item = new JCheckBoxMenuItem(getName(), false);
        item.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
          performActionImpl( checks, report );
        }});
      }
      else if ( !report.allLinkingConsistent )
      {
        // Inconsistent links are synchronized once and every scene is checked again; the rebuilt
        // report decides the item.
        ClientServerObjectLinkManager.MainCurrentViewLinkManagement.synchronizeMainViewLinks();

        Collection<MainCurrentViewLinkStateCheck> updatedChecks = new ArrayList<MainCurrentViewLinkStateCheck>();
        for ( SceneInterface sceneInterface : sceneInterfaces )
          updatedChecks.add(new MainCurrentViewLinkStateCheck(sceneInterface));

        final MainCurrentViewLinkStateCheckReport updatedReport = new MainCurrentViewLinkStateCheckReport(updatedChecks);

        if ( updatedReport.allLinkingConsistent )
        {
          item = new JCheckBoxMenuItem(getName(), updatedReport.anyLinkedEverywhere);
          item.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
              performActionImpl( updatedChecks, updatedReport );
            }});
        }
        else
        {
          // Still inconsistent after synchronizing: a disabled plain item carrying the localized
          // message.
          item = new JMenuItem( INCONSISTENT_VIEW_LINKING );
          item.setEnabled( false );
        }
      }
    }

    // In any other combination of flags no item is built and null is returned.
    return item;
  }

  @Deprecated
  private class MainCurrentViewLinkStateCheck extends ClientServerObjectLinkManager.MainCurrentViewLinkStateCheck
  {
    /**
     * Whether any root object of the whole application, not just this scene's, was busy when the
     * check was made.
     */
    final boolean busy;

    MainCurrentViewLinkStateCheck(SceneInterface scene)
    {
      super(scene);
      Collection<RootObject> rootObjects = ApplicationManager.getSingleton().getAllRootObjects();
      this.busy =  anyBusy(rootObjects);
    }

    boolean anyBusy(Collection<RootObject> rootObjects)
    {
      boolean busy = false;

      // Stops at the first busy root object.
      for ( RootObject rootObject : rootObjects )
      {
        busy = busy || CurrentViewLinkAction.this.isBusy(rootObject);

        if (busy)
          break;
      }

      return busy;
    }
  }

  @Deprecated
  private static class MainCurrentViewLinkStateCheckReport extends ClientServerObjectLinkManager.MainCurrentViewLinkStateCheckReport
  {
    boolean anyBusy = false;

    MainCurrentViewLinkStateCheckReport(Collection<MainCurrentViewLinkStateCheck> checks)
    {
      super(checks);
      // The report is busy if any one check is busy.
      for ( MainCurrentViewLinkStateCheck check : checks )
        anyBusy = anyBusy || check.busy;
    }
  }
}
