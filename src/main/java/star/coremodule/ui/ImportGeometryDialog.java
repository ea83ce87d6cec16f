package star.coremodule.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * A dialog that chooses which import panel is used based on a selection.
 * The pages are offered under the IMPORT_MODE title, and pressing OK is passed on to the displayed page.
 */
@StarDialog(title="Import Surface Options")
public class ImportGeometryDialog extends OkCancelDialog {
    @StarField("Import Mode")
    private static final String IMPORT_MODE = Localizer.getField("IMPORT_MODE");
    protected ImportGeometryPanel _content;
    /**
     * _pages and _names are parallel lists. The name at index i labels the page at index i, so
     * both lists are always appended together.
     */
    protected List<AbstractImportPanel> _pages = new ArrayList<AbstractImportPanel>();
    protected List<String> _names = new ArrayList<String>();

    /**
     * create a dialog that displays a choice of import pages
     */
    public ImportGeometryDialog(List<? extends AbstractImportPanel> panels) {
        for (int i = 0; i < panels.size(); i++) {
            _names.add(panels.get(i).getDescription());
            _pages.add(panels.get(i));
        }
    }
    /**
     * create a dialog that has only one of the import pages
     */
    public ImportGeometryDialog(AbstractImportPanel panel) {
        _names.add(panel.getDescription());
        _pages.add(panel);
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        // A new panel is built each time content is requested. _content is set only here, so onOk
        // relies on this having run first.
        _content = new ImportGeometryPanel(_pages, _names);
        return _content;
    }

    @Override
    protected void onOk() {
        // OK is passed only to the page currently shown. The other pages are not told.
        _content.getDisplayedPage().onOk();
    }

    /**
     * Extends MultiPagePanel to use individual dialogs as pages.
     */
    protected class ImportGeometryPanel extends MultiPagePanel {
        public ImportGeometryPanel(List<AbstractImportPanel> pages,
                                   List<String> names) {
            super(pages, names, ControlMode.RADIO_BUTTONS, IMPORT_MODE);
        }

        @Override
        public AbstractImportPanel getDisplayedPage() {
            // The cast holds because every page given to this panel comes from _pages.
            return (AbstractImportPanel) super.getDisplayedPage();
        }
    }
}
