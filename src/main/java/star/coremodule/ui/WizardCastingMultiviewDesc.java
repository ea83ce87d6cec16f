/*
 * Describes the STAR-Cast wizard multiview. At construction it builds one WizardCastingEditorView
 * for the given panel, titled with the localized suffix, and it returns that same view on every
 * call. The constructor casts the root process object to SimulationProcessObject, so a root
 * process object of that type is required.
 */
package star.coremodule.ui;

import javax.swing.JPanel;

import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class WizardCastingMultiviewDesc extends WizardMultiviewDesc {
    private JPanel _pnl = null;
    private final WizardEditorView _impl;

    @StarField("STAR-Cast")
    private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");

    @StarField(" - STAR-Cast")
    private static final String SUFFIX = Localizer.getField("SUFFIX");

    public WizardCastingMultiviewDesc(RootProcessObject rpo, JPanel pnl) {
        super(rpo, MultiviewIdentifier.WizardCasting);
        _pnl = pnl;
        _impl = new WizardCastingEditorView((SimulationProcessObject) rpo, _pnl, this, SUFFIX);
    }

    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public WizardEditorView getWizardEditorView() {
        return _impl;
    }
}
