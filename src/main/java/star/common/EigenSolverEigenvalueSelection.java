/*
 * Holds the settings that pick which eigenvalues an eigen solve targets: a Method choosing the
 * smallest or largest end, a count, and hidden Min and Max magnitude values. Each getter and
 * setter reads or writes one property through the inherited get and set calls, keyed by the string
 * constants declared here, and property changes are also pushed to the changed observable.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(
        display = "Eigenvalue Selection",
        hint = "Eigenvalue selection")
public class EigenSolverEigenvalueSelection extends ClientServerObject
{
    public EigenSolverEigenvalueSelection(ClientServerObjectKey key)
    {
        super(key);
    }

    public static final String METHOD = "Method";
    public static final String NUM_OF_EIGENVALUES = "NumOfEigenvalues";

    /**
     * Integer codes for the Method constants; getValue returns these codes, not the enum ordinal.
     */
    public static final int SMALLEST = 0;
    public static final int LARGEST = 1;

    public static final String MIN = "Min";
    public static final String MAX = "Max";

    //CHECKSTYLE:OFF
    public static enum Method
            implements
            Localizable,
            SerializableEnum
    {
        @StarField("Smallest")
        SMALLEST(EigenSolverEigenvalueSelection.SMALLEST),

        @StarField("Largest")
        LARGEST(EigenSolverEigenvalueSelection.LARGEST); //NOPMD
        //CHECKSTYLE:ON

        private final int value;
        private final String presentationName;

        private Method(int value) //NOPMD
        {
            this.value = value;
            // The presentation name is fetched once per constant from the localizer, keyed by the
            // constant's name.
            this.presentationName = Localizer.getField(name());
        }

        @Override
        public int getValue()
        {
            return value;
        }

        @Override
        public String getPresentationName()
        {
            return presentationName;
        }
    }

    @StarBeanProperty(
            display = "Method",
            hint = "Specifies eigenvalues of interest")
    public Method getMethod()
    {
        return getEnum(METHOD, Method.class);
    }

    public void setMethod(Method m)
    {
        set(METHOD, m);
    }

    /**
     * The bound annotation declares 1 as the lowest count allowed.
     */
    @StarBeanProperty(
            display = "Number of eigenvalues",
            hint = "Number of eigenvalues")
    @StarBeanBounded(min = 1)
    public int getNumOfEigenvalues()
    {
        return getInt(NUM_OF_EIGENVALUES);
    }

    public void setNumOfEigenvalues(int newValue)
    {
        set(NUM_OF_EIGENVALUES, newValue);
    }

    /**
     * Hidden from the property display; stored under the Min key and described as a magnitude.
     */
    @StarBeanProperty(
            display = "Min",
            hint = "Min in magnitude",
            hidden = true)
    public double getMin()
    {
        return getDouble(MIN);
    }

    public void setMin(double newValue)
    {
        set(MIN, newValue);
    }

    @StarBeanProperty(
            display = "Max",
            hint = "Max in magnitude",
            hidden = true)
    public double getMax()
    {
        return getDouble(MAX);
    }

    public void setMax(double newValue)
    {
        set(MAX, newValue);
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
        // Notifying the changed observable after the base notification means its listeners hear of
        // every change routed through here, not only property listeners.
        getChangedObservable().notifyObservers();
    }

}
