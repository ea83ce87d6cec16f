/*
 * A solver stopping criterion based on maximum physical time. The limit lives in a child quantity
 * object, looked up by the name "MaximumTime" on each access. The input getter and setter pass
 * through to that child, and the setter fires a "MaximumTimeInput" property change.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Maximum Physical Time",
    hint = "Specify maximum physical time"
)
public class PhysicalTimeStoppingCriterion extends SolverStoppingCriterion {
    public PhysicalTimeStoppingCriterion(ClientServerObjectKey key) {
        super(key);
    }

    public ScalarPhysicalQuantity getMaximumTime() {
        return (ScalarPhysicalQuantity)this.getClientServerObject("MaximumTime");
    }

    @StarBeanProperty(
        display = "Maximum Physical Time",
        hint = "Maximum physical time"
    )
    public ScalarPhysicalQuantityInput getMaximumTimeInput() {
        return this.getMaximumTime().getInput();
    }

    public void setMaximumTimeInput(ScalarPhysicalQuantityInput v) {
        this.getMaximumTime().setInput(v);
        this.firePropertyChange("MaximumTimeInput");
    }

    public void setMaximumTime(double v) {
        this.getMaximumTime().setValue(v);
    }

    /**
     * Renaming is turned off for this criterion.
     */
    @Override
    public boolean canRename() {
        return false;
    }

    /**
     * The journal path for the time child is this object's symbol plus ".getMaximumTime()". Any
     * other child gets the superclass path, and the prefix built here is dropped.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        if (child == this.getMaximumTime()) {
            j = j + "getMaximumTime()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
