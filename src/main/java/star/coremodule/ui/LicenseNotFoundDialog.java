/*
 * A dialog titled "License Not Found" whose content is one label: the localized prefix followed by
 * the package name given to the constructor. The SimulationProcessObject passed to getContent is
 * not used.
 */
package star.coremodule.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "License Not Found")
public class LicenseNotFoundDialog extends BasicDialog<SimulationProcessObject> {
    @StarField("License not found for ")
    private final static String LICENSE_NOT_FOUND = Localizer.getField("LICENSE_NOT_FOUND");

    private String _packageName = "";

    public LicenseNotFoundDialog(String packageName) {
        super();
        _packageName = packageName;
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        JPanel jPanel = new JPanel();
        // String concatenation shows a null package name as the text null.
        JLabel message = new JLabel(LICENSE_NOT_FOUND + _packageName);
        jPanel.add(message);
        return jPanel;
    }
}
