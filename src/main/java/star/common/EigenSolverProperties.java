/*
 * Holds eigen solver controls, namely verbosity, convergence tolerance and iteration count, each
 * read and written through the inherited get and set calls under the string keys declared here;
 * property changes are also forwarded to the changed observable.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Eigen Solver", hint = "Eigen solver")
public class EigenSolverProperties extends ClientServerObject
{
    public static final String VERBOSITY = "Verbosity";
    public static final String TOLERANCE = "Tolerance";
    public static final String ITERATIONS = "Iterations";

    public EigenSolverProperties(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Verbosity", hint = "Verbosity Level", link = "Verbosity")
    public Verbosity getVerbosityEnum()
    {
        return getEnum(VERBOSITY, Verbosity.class);
    }

    public void setVerbosity(Verbosity v)
    {
        set(VERBOSITY, v);
    }

    /**
     * Flagged expert, as is Iterations.
     */
    @StarBeanProperty(
            display = "Convergence Tolerance",
            hint = "Convergence Tolerance",
            expert = true)
    public double getTolerance()
    {
        return getDouble(TOLERANCE);
    }

    public void setTolerance(double newValue)
    {
        set(TOLERANCE, newValue);
    }

    /**
     * Declares 1 as the smallest allowed iteration count.
     */
    @StarBeanProperty(
            display = "Iterations",
            hint = "Iterations",
            expert = true)
    @StarBeanBounded(min = 1)
    public int getIterations()
    {
        return getInt(ITERATIONS);
    }

    public void setIterations(int newValue)
    {
        set(ITERATIONS, newValue);
    }

    @Override
    public boolean isEmpty()
    {
        return true;
    }

    @Override
    protected void firePropertyChange(String property)
    {
        super.firePropertyChange(property);
        // Forwarding to the changed observable after the base call lets observers of this object
        // react to any change reported here.
        getChangedObservable().notifyObservers();
    }

}
