/*
 * Subclass of the plot derived-data group with the same behaviour; it repeats the property
 * override so the same bean annotation and editor apply to this type, and returns the parent's
 * collection unchanged.
 */
package star.base.report;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.common.DerivedDatasSupportEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Derived", hint = "Data derived from plot")
public class PlotMultiDerivedDataGroup extends PlotDerivedDataGroup {
    public PlotMultiDerivedDataGroup(final ClientServerObjectKey key) {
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
