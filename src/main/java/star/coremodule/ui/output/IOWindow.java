/*
 * Output window that lets callers address its tabs by a plain IO name instead of the decorated tab
 * text. When a tab is added, its name is stripped of decoration and stored as a client property,
 * and each later lookup by name matches on that property. A map from IO name to display name
 * supplies tab titles, both for tabs added later and for open tabs retitled through
 * setDisplayName. It also points the shared save folder of output tabs at a default directory and
 * installs simulation drop support on a tab's text view whenever that tab's title is set.
 */
package star.coremodule.ui.output;

import java.awt.dnd.DropTarget;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;

import org.netbeans.core.output2.OutputDocument;
import org.netbeans.core.output2.OutputTab;
import org.netbeans.core.output2.ui.AbstractOutputPane;
import org.netbeans.core.output2.ui.AbstractOutputTab;
import org.openide.windows.IOContainer;
import org.openide.windows.TopComponent;

import star.coremodule.SimulationCreationDropSupport;

public final class IOWindow extends org.netbeans.core.io.ui.IOWindow  {

    private static final String IONAME_KEY = "ioname";

    /**
     * Keyed by stripped IO name; remove drops the entry, so a later tab with the same IO name gets
     * a plain title unless setDisplayName is called again.
     */
    Map<String, String> nameToDisplayNameMap = new HashMap<String, String>();

    private String defaultDir;

    public void setDisplayName(String ioName, String displayName) {
        nameToDisplayNameMap.put(ioName, displayName);
        // The name is recorded first so that tabs added later pick it up in add; then any tab
        // already open under that IO name is retitled.
        for (JComponent tab : impl().getTabs()) {
            String tabIOName = (String) tab.getClientProperty(IONAME_KEY);
            if (tabIOName != null && tabIOName.equals(ioName)) {
                setTitle(tab, ioName);
            }
        }
    }

    /**
     * Sets the default folder to open for a new file
     *
     */
    public void setDefaultDir(String ioName, String dir) {
        // The folder is kept for every later add, whatever IO name is given; only a matching
        // output tab updates the shared folder right away.
        defaultDir = dir;
        for (JComponent tab : impl().getTabs()) {
            String tabIOName = (String) tab.getClientProperty(IONAME_KEY);
            if (tabIOName != null && tabIOName.equals(ioName)) {
                if(tab instanceof AbstractOutputTab) {
                    // The served output tabs share one folder for saving their output.
                    OutputTab.lastDir = dir;
                }
            }
        }
    }

    public void setEnabled(String ioName, boolean enabled) {
        for (JComponent tab : impl().getTabs()) {
            String tabIOName = (String) tab.getClientProperty(IONAME_KEY);
            if (tabIOName != null && tabIOName.equals(ioName)) {
                tab.setEnabled(enabled);
            }
        }
    }

    private static String getIOName(String name) {
        // Strips the decorations the tab name may carry. For example, "<html><b>Run
        // </b>&nbsp;</html>" becomes "Run" and "Run * " becomes "Run". A name that starts with the
        // bold prefix must also contain the closing suffix.
        if (name.startsWith("<html><b>")) {
            return name.substring("<html><b>".length(), name.indexOf(" </b>&nbsp;</html>"));
        } else if (name.endsWith(" * ")) {
            return name.substring(0, name.length() - 3);
        } else {
            return name.trim();
        }
    }

    public void add(JComponent comp, IOContainer.CallBacks cb) {
        // The client property is set before the tab is added, so later lookups by IO name find it;
        // a stored display name replaces the component's name.
        String ioname = getIOName(comp.getName());
        comp.putClientProperty(IONAME_KEY, ioname);
        String displayName = nameToDisplayNameMap.get(ioname);
        if (displayName != null) {
            comp.setName(displayName);
        }
        // Output tabs share one static save folder, so adding one resets that folder to the
        // default directory.
        if(comp instanceof AbstractOutputTab) {
            if(OutputTab.lastDir!=defaultDir) {
                OutputTab.lastDir = defaultDir;
            }
        }
        impl().addTab(comp, cb);
    }

    public void remove(JComponent comp) {
        String ioname = (String) comp.getClientProperty(IONAME_KEY);
        // The display-name entry for this IO name is removed together with the tab.
        nameToDisplayNameMap.remove(ioname);
        impl().removeTab(comp);
    }

    public void setTitle(JComponent comp, String name) {
        String ioname = (String) comp.getClientProperty(IONAME_KEY);
        String displayName = nameToDisplayNameMap.get(ioname);

        // The cast means setTitle works only on output tabs; each call installs a fresh drop
        // target on the text view.
        final JComponent droptargetComponent =
            ((AbstractOutputTab)comp).getOutputPane().getTextView();
        droptargetComponent.setDropTarget(new DropTarget(
            droptargetComponent,
            new SimulationCreationDropSupport()));

        // Falls back to the IO name, and a trailing space is appended in either case; for example,
        // IO name Run with no display name gives the title "Run ".
        if (displayName == null) {
            displayName = ioname + " ";
        } else {
            displayName += " ";
        }
        impl().setTitle(comp, displayName);
    }

    public void select(String ioName) {
        AbstractOutputTab output_tab = findTabForName(ioName);
        if (output_tab != null)
            impl().selectTab(output_tab);
    }

    public String getTabContent(String ioName) throws Exception {
        AbstractOutputTab output_tab = findTabForName(ioName);
        if (output_tab == null)
            return null;

        AbstractOutputPane output_pane =  output_tab.getOutputPane();
        OutputDocument doc = (OutputDocument)output_pane.getDocument();
        try {
            // Reads the whole output, from offset 0 up to the document's output length; a location
            // failure is rethrown wrapped in a plain Exception.
            return doc.getText(0, doc.getOutputLength());
        } catch (BadLocationException ble) {
            throw new Exception(ble);
        }
    }

    private AbstractOutputTab findTabForName(String ioName) {
        AbstractOutputTab output_tab = null;
        // The loop does not stop at the first match, so if several tabs share the IO name, the
        // last one is returned.
        for (JComponent tab : impl().getTabs()) {
            String tabIOName = (String) tab.getClientProperty(IONAME_KEY);
            if (tabIOName != null && tabIOName.equals(ioName)) {
                output_tab = (AbstractOutputTab)tab;
            }
        }
        if (output_tab == null)
            return null;
         return output_tab;
    }

    public TopComponent getIOTC() {
        return impl();
    }
}
