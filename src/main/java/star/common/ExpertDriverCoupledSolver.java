/*
 * Server-backed settings of the coupled-solver expert driver. Each getter reads a named server
 * value and each setter writes under the same name, and this class holds no state of its own.
 * Several numeric settings are clamped on both read and write, so a stored out-of-range value
 * still comes back inside its range. The driver start and cutoff iterations are bounded against
 * each other when set. The driver always reports that its node is shown on the tree.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Expert Driver", hint = "Expert solution driver for Coupled Implicit solver (steady-state computations)")
public class ExpertDriverCoupledSolver
    extends ExpertDriver {
    public ExpertDriverCoupledSolver(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Corrections Control", hint = "Enable corrections control for Coupled Flow model")
    public boolean getCorrectionsControlEnabled() {
        return getBoolean("CorrectionsControlEnabled");
    }

    /**
     * Writes under the same key the getter reads. The other plain setters below follow this
     * pattern without clamping.
     */
    public void setCorrectionsControlEnabled(boolean newValue) {
        set("CorrectionsControlEnabled", newValue);
    }

    @StarBeanProperty(display = "Corrections Control: Update Frequency", hint = "Update frequency for corrections control")
    public int getControlUpdateFreq() {
        return getInt("ControlUpdateFreq");
    }

    public void setControlUpdateFreq(int i) {
        set("ControlUpdateFreq", i);
    }

    @StarBeanProperty(display = "Corrections Control: URF Recovery Rate", hint = "Explicit-URF rate of increase, after a solver controled reduction")
    public double getUrfRecoveryRate() {
        // There is a floor of 1.01 on read and write, so a stored 0.9 reads as 1.01. There is no
        // upper bound here, unlike the CFL recovery rate.
        return Math.max(getDouble("UrfRecoveryRate"), 1.01);
    }

    public void setUrfRecoveryRate(double v) {
        set("UrfRecoveryRate", Math.max(v, 1.01));
    }

    @StarBeanProperty(display = "CFL Control", hint = "Enable CFL control for Coupled Implicit solver")
    public boolean getExpertCFLControlEnabled() {
        return getBoolean("ExpertCFLControlEnabled");
    }

    public void setExpertCFLControlEnabled(boolean newValue) {
        set("ExpertCFLControlEnabled", newValue);
    }

    /**
     * Alias for the expert CFL control flag. Both getter/setter pairs read and write the single
     * ExpertCFLControlEnabled value.
     */
    public boolean getCflControlEnabled() {
        return getExpertCFLControlEnabled();
    }

    public void setCflControlEnabled(boolean newValue) {
        setExpertCFLControlEnabled(newValue);
    }

    @StarBeanProperty(display = "CFL Limiting", hint = "Enable CFL limiting for Coupled Implicit solver. Based on solver diagnostics")
    public boolean getCflLimitingEnabled() {
        return getBoolean("CflLimitingEnabled");
    }

    public void setCflLimitingEnabled(boolean newValue) {
        set("CflLimitingEnabled", newValue);
    }

    @StarBeanProperty(display = "CFL Ramp: Start Value", hint = "CFL value before ramping begins")
    public double getInitialRampValue() {
        return getDouble("InitialRampValue");
    }

    public void setInitialRampValue(double d) {
        set("InitialRampValue", d);
    }

    @StarBeanProperty(display = "CFL Ramp: Start Iteration", hint = "Iteration on which to begin CFL ramping")
    public int getStartIteration() {
        return getInt("StartIteration");
    }

    public void setStartIteration(int i) {
        set("StartIteration", i);
    }

    @StarBeanProperty(display = "CFL Ramp: End Iteration", hint = "Iteration on which to end CFL ramping")
    public int getEndIteration() {
        return getInt("EndIteration");
    }

    public void setEndIteration(int i) {
        set("EndIteration", i);
    }

    @StarBeanProperty(expert = true, display = "Corrections Control: Minimum Explicit Relaxation", hint = "Minimum allowed explicit relaxation computed by corrections control")
    public double getMinCorrectionScale() {
        return getDouble("MinCorrectionScale");
    }

    public void setMinCorrectionScale(double v) {
        set("MinCorrectionScale", v);
    }

    @StarBeanProperty(expert = true, display = "Corrections Control: Maximum Explicit Relaxation", hint = "Maximum allowed explicit relaxation computed by corrections control")
    public double getMaxCorrectionScale() {
        return getDouble("MaxCorrectionScale");
    }

    public void setMaxCorrectionScale(double v) {
        set("MaxCorrectionScale", v);
    }

    @StarBeanProperty(expert = true, display = "Corrections Control: Relative Residual Cutoff", hint = "Disable Corrections Control when the relative Continuity residual goes below the cutoff limit")
    public double getRelativeResidualCutoff() {
        // Clamped into [1e-10, 0.1]. For example, 0.5 reads and stores as 0.1, and 0 as 1e-10.
        return Math.min(Math.max(getDouble("RelativeResidualCutoff"), 1e-10), 0.1);
    }

    public void setRelativeResidualCutoff(double v) {
        set("RelativeResidualCutoff", Math.min(Math.max(v, 1e-10), 0.1));
    }

    @StarBeanProperty(expert = true, display = "Enhanced Dissipation: Start Transition", hint = "Iteration to start transition from enhanced dissipation to accurate dissipation (for accurate converged solution)")
    public int getEnhancedDissipationStartTransition() {
        return getInt("EnhancedDissipationStartTransition");
    }

    public void setEnhancedDissipationStartTransition(int v) {
        set("EnhancedDissipationStartTransition", v);
    }

    @StarBeanProperty(expert = true, display = "Enhanced Dissipation: End Transition", hint = "Iteration to end transition from enhanced dissipation to accurate dissipation (for accurate converged solution)")
    public int getEnhancedDissipationEndTransition() {
        return getInt("EnhancedDissipationEndTransition");
    }

    public void setEnhancedDissipationEndTransition(int v) {
        set("EnhancedDissipationEndTransition", v);
    }

    @StarBeanProperty(expert = true, display = "CFL Control: Courant Number Recovery Rate", hint = "CFL rate of increase after a solver controled reduction")
    public double getCflRecoveryRate() {
        // Clamped into [1.01, 1.5]. For example, 2.0 reads and stores as 1.5, and 1.0 as 1.01.
        return Math.min(Math.max(getDouble("CflRecoveryRate"), 1.01), 1.5);
    }

    public void setCflRecoveryRate(double v) {
        set("CflRecoveryRate", Math.min(Math.max(v, 1.01), 1.5));
    }

    @StarBeanProperty(expert = true, display = "CFL Limiting: Target AMG Cycles", hint = "Target (optimal) AMG number of cycles, used by the CFL limiting algorithm")
    public int getAmgNrCyclesForCflLimiting() {
        // Clamped into [2, 15] cycles, so 1 becomes 2 and 20 becomes 15.
        return Math.min(Math.max(getInt("AmgNrCyclesForCflLimiting"), 2), 15);
    }

    public void setAmgNrCyclesForCflLimiting(int v) {
        set("AmgNrCyclesForCflLimiting", Math.min(Math.max(v, 2), 15));
    }

    public double getSufficientConvergenceTolerance() {
        // Uses the same [0.01, 1.0] range as the setter, with min and max applied in the opposite
        // order. Because 0.01 < 1.0 the result is identical: 5 gives 1.0 and 0.001 gives 0.01.
        return Math.max(Math.min(getDouble("SufficientConvergenceTolerance"), 1.0), 0.01);
    }

    public void setSufficientConvergenceTolerance(double d) {
        set("SufficientConvergenceTolerance", Math.min(Math.max(d, 0.01), 1.0));
    }

    @StarBeanProperty(display = "Expert-Driver Start Iteration", hint = "Enable Expert-Driver when iteration number is larger than the specified value")
    public int getExpertDriverStartIteration() {
        return getInt("ExpertDriverStartIteration");
    }

    /**
     * Capped at the currently stored cutoff: with cutoff 500, asking for 800 stores 500. To move
     * both past the old cutoff, raise the cutoff first.
     */
    public void setExpertDriverStartIteration(int v) {
        set("ExpertDriverStartIteration", Math.min(v, getInt("ExpertDriverCutoffIteration")));
    }

    @StarBeanProperty(display = "Expert-Driver Cutoff Iteration", hint = "Disable Expert-Driver when iteration number is larger than the specified value")
    public int getExpertDriverCutoffIteration() {
        return getInt("ExpertDriverCutoffIteration");
    }

    /**
     * Floored at the currently stored start: with start 100, asking for 50 stores 100. To move
     * both below the old start, lower the start first.
     */
    public void setExpertDriverCutoffIteration(int v) {
        set("ExpertDriverCutoffIteration", Math.max(v, getInt("ExpertDriverStartIteration")));
    }

    @StarBeanProperty(expert = false, display = "Verbose", hint = "Enable Expert Driver verbosity")
    public boolean getVerbose() {
        return getBoolean("Verbose");
    }

    public void setVerbose(boolean newValue) {
        set("Verbose", newValue);
    }

    @Override
    public boolean displayNodeOnTree() {
        // Always true, so SolutionDriverManager lists this driver as a child and never reports
        // itself empty while it is the driver.
        return true;
    }
}
