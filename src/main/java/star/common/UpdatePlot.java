/*
 * Base for plots driven by an update policy. The plot's PlotUpdate child is fetched by a property
 * key, appended to the child list and journaled as getPlotUpdate(). When the server asks for a
 * print, notifyPrint takes the iteration and time, picks a file extension and name from the
 * PlotUpdate's format, and either exports a scene file or encodes an image of the hardcopy size.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;

/**
 * Update policy plot.
 */
@StarBean(display = "Plot", hint = "An update plot")
public abstract class UpdatePlot extends SpecializedPlot {

    private final static String UPDATE_POLICY = "UpdatePolicy";
    private static final boolean DEBUG = false;

    public UpdatePlot(ClientServerObjectKey key) {
        super(key);
    }

    @Deprecated
    public void resetRange() {
        resetChartBounds();
    }

    @Deprecated
    protected void serverRefresh() {
    }

    protected void startRefresh() {
    }

    @Override
    public synchronized CanvasCollectionRenderer getCanvasCollectionRenderer() {
        // Relies on the superclass call to fill the inherited renderer field; its return value is
        // dropped and the field is read again.
        if (_chartCanvasCollectionRenderer == null) {
            super.getCanvasCollectionRenderer();
        }
        return _chartCanvasCollectionRenderer;
    }

    @Override
    public Collection<Object> getChildren() {
        // The plot update is added to the collection returned by the superclass, so it is listed
        // after the inherited children.
        Collection<Object> keys = super.getChildren();
        PlotUpdate plotUpdate = getPlotUpdate();
        if (plotUpdate != null) {
            keys.add(plotUpdate);
        }
        return keys;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        // Compared by identity: only the plot update gets the symbol-plus-getPlotUpdate() form;
        // any other child discards the prefix and uses the superclass journal text.
        if (child == getPlotUpdate()) {
            j += "getPlotUpdate()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    public PlotUpdate getPlotUpdate() {
        return (PlotUpdate) getClientServerObject(UPDATE_POLICY);
    }

    /**
     * Drops the package name and the following dot; for base "star.common.Foo" and a class in
     * star.common, the prefix length is 11, so substring(12) gives "Foo". The base must start with
     * that package name.
     */
    public static String getBaseKey(String base, Class clz) {
        return base.substring(clz.getPackage().getName().length() + 1);
    }

    @Override
    public void notifyPrint(NeoProperty args) {

        PlotUpdate pup = getPlotUpdate();
        // Without a plot update there is no format or size to print with, so the request is
        // ignored.
        if (pup == null) {
            return;
        }
        RootObject root
                = ApplicationManager.getSingleton().getRootObject(this);
        // The client check runs only when the request names an active client; a request without
        // that key is printed by every client.
        if (args.containsKey("ActiveClientID")) {
            if (root.getDrawableSession().getClientId()
                    != args.getLong("ActiveClientID")) {
                root.println("Ignoring server print request for inactive client: "
                        + args.getLong("ActiveClientID"));
                return;
            }
        }

        int iter = args.getInt("Iteration");
        double time = args.getDouble("Time");

        // The format's integer value indexes the tag table, so the table order must follow the
        // format values.
        String ext = StarPlot.HARDCOPY_TAGS[pup.getAnimationFileFormatEnum().getValue()];
        String fp = generateHardcopyFilename(iter, time, ext, pup);
        // The scene format goes to exportScene with the scene file settings; every other format is
        // encoded as an image at the effective width and height.
        if (pup.getAnimationFileFormatEnum() == PlotHardcopyFormat.SCE) {
            SceneFileProperties sp = pup.getSceneFileProperties();
            exportScene(fp, sp.getTitle(), sp.getDescription(),
                    sp.getAppend(), sp.getCompressionLevel());
        } else {
            HardcopyProperties h = pup.getHardcopyProperties();
            encodeSpecific(fp, ext, h.getEffectiveWidth(),
                    h.getEffectiveHeight(), false, false, h.getUseAntiAliasing(), h.getTransparentBackground());
        }
    }
}
