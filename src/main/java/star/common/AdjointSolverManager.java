package star.common;

import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Solvers", hint = "Adjoint solver manager")
public class AdjointSolverManager extends ClientServerObjectManager<Solver>
{
  /**
   * Create an instance of AdjointSolverManager in the simulation with
   * the specified key.
   *
   * @param key The key which will be used by STAR-CCM+ to find our instance.
   */
  public AdjointSolverManager(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Method which determines if the manager has a solver.
   * @param <T> The solver type
   * @param aClass Class to be matched
   * @return The solver object if exactly one is found, else null
   */
  public <T extends Solver> T hasSolver(Class<T> aClass)
  {
    // Exactly one match is required, so a duplicate solver type looks the same as a missing one:
    // both give null.
    Vector<T> v = getObjectsOf(aClass);
    if (v.size() != 1) {
      return null;
    }
    return v.get(0);
  }

  /**
   * Accessor that throws an exception if the requested
   * solver does not exist.
   *
   * @param <T> The solver type
   * @param aClass Class to be matched
   * @return The Solver object
   */
  public <T extends Solver> T getSolver(Class<T> aClass)
  {
    T v = hasSolver(aClass);
    if (v == null) {
      // The exception carries the requested class and this manager as properties for whoever
      // handles it.
      NeoProperty props = new NeoProperty();
      props.put("Class", aClass.toString());
      props.put("AdjointSolverManager", this);
      throw new NeoException("Adjoint Solver " + aClass.getName() + " not found", props);
    }
    return v;
  }

   /**
   * A private comparator used by getChildrenComparator() method.
   */
  private static class PriorityComparator implements Comparator<Object>
  {
    @Override
    public int compare(Object o1, Object o2)
    {
      // Every child is cast to Solver, which holds because the managed type is Solver.
      int n1 = ((Solver) o1).getPriority();
      int n2 = ((Solver) o2).getPriority();

      // Ascending order: a lower priority value sorts first, and equal priorities compare as 0.
      return (n1 > n2) ? 1 : (n2 > n1) ? -1 : 0;
    }
  }

  /**
   * Return the comparator used by getChildren() method to sort
   * the returned list of objects.
   *
   * @return The comparator.
   */
  @Override
  public Comparator<Object> getChildrenComparator()
  {
    return new PriorityComparator();
  }


  @Override
  public String journalChild(ClientServerObject child)
  {
    // Children are journaled as getSolver(type), so replay throws unless exactly one solver of
    // that type exists.
    return child.getTypeCast(asJournalSymbol() + ".getSolver(" + child.getJournalClassName() + ".class)");
  }

  /**
   * Returns the type of the objects held by this manager.
   *
   * @return The managed type.
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return Solver.class;
  }
}
