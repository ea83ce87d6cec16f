/*
 * Wraps one FeatureCurve as a repair-list entry whose selection actions each forward a fresh
 * one-element vector to the widget's select controller. The show, showOnly, hide, setColor and
 * unassignColor methods are empty, so display and color requests on this entry have no effect. The
 * entry counts as active when the curve's region is among the widget's active regions.
 */
package star.meshing;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.NamedObject;
import star.common.FeatureCurve;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SurfaceMeshWidgetFeatureCurveRepairObject extends
        SurfaceMeshWidgetRepairObjectBase {

    @StarField("Feature Curve (%s)")
    private static final String FEATURE_TITLE = Localizer.getField("FEATURE_TITLE");

    FeatureCurve _featureCurve;

    public SurfaceMeshWidgetFeatureCurveRepairObject(FeatureCurve featureCurve,
            SurfaceMeshWidgetBase widget) {
        // The label is one leading space plus the localized FEATURE_TITLE with the curve's
        // presentation name substituted for %s, giving for example " Feature Curve (name)".
        super(" " + String.format(FEATURE_TITLE, getPresentationName(featureCurve)), widget);
        _featureCurve = featureCurve;
    }

    @Override
    public boolean isActive() {
        // Casts to SurfaceMeshWidget, so this entry works only in widgets of that type; any other
        // widget raises ClassCastException.
        SurfaceMeshWidget w = (SurfaceMeshWidget) getWidget ();
        return w.getActiveRegions().contains(_featureCurve.getRegion());
    }

    @Override public void show() {
    }

    @Override public void showOnly() {
    }

    @Override public void hide() {
    }

    @Override
    public void select() {
        Vector<FeatureCurve> features = new Vector<FeatureCurve>();
        features.add(_featureCurve);
        getWidget().getSelectController().selectFeatureCurves(features);
    }

    @Override
    public void addSelect() {
        Vector<FeatureCurve> features = new Vector<FeatureCurve>();
        features.add(_featureCurve);
        getWidget().getSelectController().multiSelectFeatureCurves(features);
    }

    @Override
    public void deselect() {
        Vector<FeatureCurve> features = new Vector<FeatureCurve>();
        features.add(_featureCurve);
        getWidget().getSelectController().deselectFeatureCurves(features);
    }

    @Override
    public void subsetSelect() {
        Vector<FeatureCurve> features = new Vector<FeatureCurve>();
        features.add(_featureCurve);
        getWidget().getSelectController().subsetSelectFeatureCurves(features);
    }

    @Override public NamedObject getClientServerObject() {
        return _featureCurve;
    }

    @Override public void setColor(Color newColor) {
    }

    @Override public void unassignColor() {
    }
}
