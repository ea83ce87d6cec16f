/*
 * Derived-data group attached to a plot; it only re-declares the inherited object collection so it
 * shows as a "Derived Data" bean property with the derived-data editor, without changing what the
 * collection holds.
 */
package star.base.report;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.common.DerivedDatasSupportEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Derived", hint = "Data derived from plot")
public class PlotDerivedDataGroup extends DerivedDataGroup {
    public PlotDerivedDataGroup(final ClientServerObjectKey key) {
        super(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    @StarBeanProperty(
            display = "Derived Data",
            hint = "Derived data on this node",
            editor = DerivedDatasSupportEditor.class)
    public Collection getObjects() {
        return super.getObjects();
    }
}
