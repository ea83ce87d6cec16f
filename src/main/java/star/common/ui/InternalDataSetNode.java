/*
 * Presents an InternalDataSet as a tree node whose children and property write permissions follow
 * the model. The constructor registers one observer on the data set's change observable and one on
 * its style option's change observable. finish closes both before the base class is finished.
 * canPaste limits pasting to y-axis objects.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.InternalDataSet;
import star.common.YAxisType;
import star.vis.EdtUtils;

/**
 * Neo node class for 1D's.
 *
 */
public class InternalDataSetNode extends XYDataSetNode {

  private final class ChildrenNodesUpdater extends NeoObserver {

    @Override
    public void update(final NeoSubject subject, final Object arg) {
      // Rebuilding the children is handed to EdtUtils.invoke rather than run directly inside the
      // notification callback.
      EdtUtils.invoke(InternalDataSetNode.this::updateChildrenNodes);
    }
  }

  private final class PropWriteAllowedUpdater extends NeoObserver {

    @Override
    public void update(final NeoSubject subject, final Object arg) {
      // Unlike the children updater, this one runs directly in the callback.
      updatePropsWriteAllowed();
    }
  }

  private ChildrenNodesUpdater childrenNodesUpdater;
  private PropWriteAllowedUpdater propWriteAllowedUpdater;

  public InternalDataSetNode(final InternalDataSet dataSet) throws IntrospectionException {
    super(dataSet);
    initializeObservers();
  }

  private void initializeObservers() {
    childrenNodesUpdater = new ChildrenNodesUpdater();

    getDataSet().getChangedObservable().addObserver(childrenNodesUpdater);

    propWriteAllowedUpdater = new PropWriteAllowedUpdater();

    ((InternalDataSet) getDataSet()).getDataSetStyleOption().getChangedObservable()
        .addObserver(propWriteAllowedUpdater);
  }

  @Override
  public void finish() {
    // Both observers exist here because the constructor always calls initializeObservers before
    // the node can be finished.
    childrenNodesUpdater.finish();
    propWriteAllowedUpdater.finish();

    super.finish();
  }

  @Override
  protected boolean canPaste(final ClientServerObject other) {
    // Only y-axes that do not belong to the owner of this data set can be pasted
    return other instanceof YAxisType
        && other.getParent() != ((InternalDataSet) getBean()).getParent().getParent().getParent();
  }
}
