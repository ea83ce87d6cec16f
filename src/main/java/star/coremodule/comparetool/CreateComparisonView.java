package star.coremodule.comparetool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.common.RootObject;
import star.coremodule.comparetool.ui.ComparisonResultsPanel;

/** Model class that will manage the view for the Diff Window. */
public class CreateComparisonView {

  /**
   * %1$s receives the presentation name of the busy root.
   */
  private static final String INVALID_COMPARISON = "Cannot compare with a busy file: %1$s";

  // True if root nodes are transferred into comparison view.
  private boolean isRoot = false;

  /**
   * Creates a DiffWindow using only objects.
   *
   * @param isRoot Indicates whether the roots are being compared, or if nulls are allowed
   */
  public CreateComparisonView(final boolean isRoot) {
    this.isRoot = isRoot;
  }

  /**
   * Creates a DiffWindow Panel from two ClientServerObjects. This Panel includes a tree with a one
   * to one matching of all ClientServerObjects, as well as displaying the differences between the
   * three in a table. This method is usually called when it known whether the second CSO is empty
   * or not. User description: 'Compare to' function.
   *
   * @param clientServerObjects A set of the objects of which the diff window needs to be made.
   */
  public void createDiffPanel(final LinkedHashSet<ClientServerObject> clientServerObjects) {
    final Iterator<ClientServerObject> csoIterator = clientServerObjects.iterator();
    // The set must not be empty, or next() throws NoSuchElementException. Only the first two
    // elements are used. Their order is the order in which the set was filled.
    final ClientServerObject cso0 = csoIterator.next();
    // If this CSO was first in the array provided, the second CSO will be empty
    ClientServerObject cso1 = null;
    if (csoIterator.hasNext()) {
      cso1 = csoIterator.next();
    }
    openDiffToolWorker(cso0, cso1);
  }

  /**
   * Creates a DiffWindow Panel from two ClientServerObjects. This Panel includes a tree with a one
   * to one matching of all ClientServerObjects, as well as displaying the differences between the
   * three in a table. This function is usually used when the user has already selected two
   * SimulationObjects.
   *
   * @param clientServerObjects A set of the objects of which the diff window needs to be made.
   */
  public void createDiffPanel(final ClientServerObject[] clientServerObjects) {
    // The array needs at least two elements. Any further elements are ignored.
    openDiffToolWorker(clientServerObjects[0], clientServerObjects[1]);
  }

  /**
   * Clears the open view and starts the worker that compares the two given objects.
   *
   * @param cso0 The first object to compare.
   * @param cso1 The second object to compare, may be null.
   */
  private void openDiffToolWorker(ClientServerObject cso0, ClientServerObject cso1) {

    // The open view is emptied before the busy check below, so a rejected comparison still clears
    // it.
    if (getEditorContainer() != null && getEditorContainer().isOpened()) {
      getEditorContainer().removeAll();
    }
    RootObject compared = RootObject.getInstance(cso1);
    // if the process is busy, throw an error. If there is no instance than this
    // is either not a StarCCM+ simulation or unbound, and we can ignore it.
    if (compared != null && !compared.getRootProcessObject().isActive()) {
        // Only the root of the second object is checked. The user warning is raised before any
        // worker starts.
        throw new NeoException(
                        String.format(
                                INVALID_COMPARISON, compared.getPresentationName()),
                        NeoErrorManager.USER_WARNING);
    }

    // Launch the thread to calculate and render the tree.
    new OpenDiffToolWorker(cso0, cso1).execute();
  }

  public ArrayList<ClientServerObject> getObjectsInComparisonView() {
    return getEditorContainer().getObjectsInComparisonView();
  }

  /**
   * Returns whether the comparison tree starts at the root. If true, the compared roots can be
   * changed using the objectlookup. If false the tree is a tree at a lower level, and the compared
   * trees are begin left and right objects.
   *
   * @return true if rootprocessobjects are returned when looking up.
   */
  protected boolean isRoot() {
    return this.isRoot;
  }

  /**
   * Every call rebinds the shared container to this view, so whichever view called last is the one
   * it reports to.
   */
  private DiffModelessViewContainer getEditorContainer() {
    final DiffModelessViewContainer container = DiffModelessViewContainer.getInstance();
    container.setCreateComparisonView(this);
    container.setFocusable(false);
    return container;
  }

  /**
   * Returns true if the viewer is open.
   *
   * @return True if the viewer is open
   */
  public boolean isViewOpen() {
    return getEditorContainer().isOpened();
  }

  /**
   * Worker to create the diffTree of csos[0] and csos[1], while displaying the progress of the tree
   * creation.
   */
  private class OpenDiffToolWorker extends CompareToolWorker<ComparisonResults> {

    private ClientServerObject cso0;
    private ClientServerObject cso1;

    public OpenDiffToolWorker(final ClientServerObject clientServerObject0,
        final ClientServerObject clientServerObject1) {
      // A fresh engine is used for each comparison, and the progress bar is created with its lock
      // flag set.
      super(new DifferenceEngine(), true);
      cso0 = clientServerObject0;
      cso1 = clientServerObject1;
    }

    /** Compute the two difference trees and get a handle to all the trees. */
    @Override
    protected ComparisonResults doInBackground() throws Exception {
      // Both objects present gives a full comparison. If only one is present and this view is not
      // rooted, the result is a one-sided pair against an empty bean. Otherwise the result is
      // null.
      if (cso0 != null && cso1 != null) {
        // calculate the differences in threaded form
        return getDiffEngine().compare(cso0, cso1);
      } else if (!isRoot && (cso0 != null || cso1 != null)) {
        return new ComparisonResults(cso0, cso1);
      } else {
        return null;
      }
    }

    /** Open the view and display it. */
    @Override
    protected void done() {
      // A cancelled worker opens no panel, and calling get() on it would throw
      // CancellationException.
      if (!isCancelled()) {
        try {
          // load the differenceEngine in the container so that it is aware of all th
          // file listeners that have been added to this simulationlistener.
          getEditorContainer().setDifferenceEngine(getDiffEngine());
          // get() rethrows any failure from doInBackground as an ExecutionException, and the catch
          // below closes the container.
          final ComparisonResultsPanel panel = new ComparisonResultsPanel(get(), cso0, cso1);
          getEditorContainer().addPanel(panel, cso0, cso1);
        } catch (final Exception e) {
          NeoErrorManager.getSingleton().notify(e);
          // Clear the container. Basically, this is so that when you close the modeless
          // container when there is an erroring compare tool, it won't live in memory
          getEditorContainer().close();
        }
      }
    }

    @Override
    protected Collection<ClientServerObject> getComparisonObjects() {
      // The list always holds two entries, and the second is null for a one-sided comparison.
      Collection<ClientServerObject> csos = new ArrayList<>();
      csos.add(cso0);
      csos.add(cso1);
      return csos;
    }

  }
}
