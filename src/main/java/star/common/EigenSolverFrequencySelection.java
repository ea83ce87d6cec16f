/*
 * Relabels the eigenvalue selection for frequencies: the getters are overridden only to carry
 * frequency wording in their annotations, and they return the inherited values unchanged, so
 * storage, keys and setters stay shared.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
        display = "Frequency Selection",
        hint = "Frequency selection")
public class EigenSolverFrequencySelection extends EigenSolverEigenvalueSelection
{
    public EigenSolverFrequencySelection(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    @StarBeanProperty(
                display = "Method",
                hint = "Specifies frequencies of interest")
    public Method getMethod()
    {
        return super.getMethod();
    }

    /**
     * Same stored count as the base class; only the label says frequencies.
     */
    @Override
    @StarBeanProperty(
                display = "Number of frequencies",
                hint = "Number of frequencies")
    public int getNumOfEigenvalues()
    {
        return super.getNumOfEigenvalues();
    }

}
