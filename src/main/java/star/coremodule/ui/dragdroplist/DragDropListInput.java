package star.coremodule.ui.dragdroplist;

import java.util.Collection;

import star.common.Simulation;

/**
 * The input to the dialog used to specify the drag drop list.
 */
public abstract class DragDropListInput
{

  /**
   * The model of these objects.
   */
  private DragDropListModel _model;

  /**
   * The simulation instance that created this object.
   */
  private Simulation _sim;

  public int _counter;

  /**
   * The ordered objects
   */
  public abstract Collection getOrderedObjects();

  public DragDropListInput(DragDropListModel model,
                           Simulation sim,
                           int counter)
  {
    _sim = sim;
    _model = model;
    _counter = counter;
  }

  /**
   * Defaults to all ordered objects.
   */
  public Collection getValidObjects()
  {
    return getOrderedObjects();
  }

  /**
   * Convenience method to get this simulation.
   */
  public Simulation getSimulation()
  {
    return _sim;
  }

  /**
   * The model to handle the objects in this input.
   */
  public DragDropListModel getModel()
  {
    return _model;
  }

  /**
   * Create a new input object from this one.
   */
  abstract public DragDropListInput createNewInput();

  /**
   * Hash and equality depend only on the ordered objects, not on the model, simulation or counter.
   * Two inputs with the same order are therefore equal, even if they are of different subclasses.
   */
  @Override
  public int hashCode()
  {
    int hash = 1;
    hash = hash * 31 + getOrderedObjects().hashCode();
    return hash;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof DragDropListInput)) {
      return false;
    }
    return getOrderedObjects().equals(((DragDropListInput) o).getOrderedObjects());
  }

  @Override
  public String toString()
  {
    return getOrderedObjects().toString();
  }

}
