package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Expert controls for presolve initialization.
 */
@StarBean(display = "Presolve", hint = "Presolve initialization")
public class PresolveInit extends ExpertInit {

    /**
     * Construct a presolve initialization object with the specified key.
     * @param key key
     */
    public PresolveInit(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Stored under "MaxIterations"; this class applies no range check.
     */
    @StarBeanProperty(display = "Maximum Iterations", hint = "Number of iterations")
    public int getMaxIterations() {
        return getInt("MaxIterations");
    }

    public void setMaxIterations(int i) {
        set("MaxIterations", i);
    }

    /**
     * Stored under "ConvTol"; the value passes through unchecked, and no sign or range is enforced
     * here.
     */
    @StarBeanProperty(display = "Convergence Tolerance", hint = "Linear solver iterative convergence tolerance")
    public double getConvTol() {
        return getDouble("ConvTol");
    }

    public void setConvTol(double v) {
        set("ConvTol", v);
    }

    /**
     * @return boolean indicating whether the associated node
     * appears on the tree
     */
    public boolean displayNodeOnTree() {
        // Always shown on the tree.
        return true;
    }
}
