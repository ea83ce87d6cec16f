package star.common.graph;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.LineStyle;
import star.common.MapsToPickableObject;
import star.common.SymbolStyle;

/**
 * Contains the definition for the cycle data.
 */
public class CyclicLineDrawData
    extends TabularDrawData
    implements MapsToPickableObject {

    /**
     * Keys of the cycle, the color and the style CSOs
     */
    @Internal
    public static final String CYCLE_TAG = "Cycle";
    /**
     * Property keys for the color and the style objects.
     */
    private static final String COLOR_TAG = "Color";
    private static final String LINE_STYLE = "LineStyle";
    private static final String SYMBOL_STYLE = "SymbolStyle";

    /**
     * Constructor
     *
     * @param key the client side key
     */
    public CyclicLineDrawData(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public String getPresentationName() {
        // The name shown for this object is its legend name.
        return getLegendName();
    }

    /**
     * Returns the cycle number
     * @return cycle number.
     */
    @Internal
    public long getCycle() {
        return getLong(CYCLE_TAG);
    }

    private CyclicDrawDataManager getManager() {
        // The parent must be a CyclicDrawDataManager, or the cast throws.
        return (CyclicDrawDataManager) getParent();
    }

    @Override
    public ClientServerObject getMappedObject() {
        // Picking maps to the owning DataSet. This is null when the manager finds no connected
        // DataSet.
        return getManager().getDataSet();
    }

    @Override
    public Collection<Object> getChildren() {
        // do not return the manager CSOs if not visible
        final Collection<Object> keys = new Vector<>();
        // Hidden draw data hides both styles, whatever their own visibility.
        if (getVisible()) {
            if (getLineStyle().getVisible()) {
                keys.add(getLineStyle());
            }
            if (getSymbolStyle().getVisible()) {
                keys.add(getSymbolStyle());
            }
        }
        return keys;
    }

    /**
     * Retrieve LineStyle
     *
     * @return LineStyle CSO
     */
    public LineStyle getLineStyle() {
        return (LineStyle) getClientServerObject(LINE_STYLE);
    }

    /**
     * Retrieve SymbolStyle
     *
     * @return SymbolStyle CSO
     */
    public SymbolStyle getSymbolStyle() {
        return (SymbolStyle)getClientServerObject(SYMBOL_STYLE);
    }

    public void setColor(Color color) {
        // Only the three RGB components are passed on; alpha is dropped.
        setColor(new DoubleVector(color.getRGBColorComponents(null)));
    }

    public void setColor(DoubleVector v) {
        final double[] rgba = { 0.0, 0.0, 0.0, 1.0 };
        if (v.size() > 0) {
            rgba[0] = v.get(0);
        }
        if (v.size() > 1) {
            rgba[1] = v.get(1);
        }
        if (v.size() > 2) {
            rgba[2] = v.get(2);
        }

        // A vector of fewer than four components is sent padded to four, a longer one as given;
        // the vector sent is then journaled.
        final DoubleVector rgbaVector = v.size() < 4 ? new DoubleVector(rgba) : v;
        final NeoProperty args = new NeoProperty();
        args.put("CyclicLineDrawData", this);
        args.put(COLOR_TAG, rgbaVector);
        execute("CyclicLineDrawData.SetColor", args);

        final NeoJournableArgument[] argsArray = { new DoubleVectorArg(rgbaVector) };
        methodToJournal("setColor", argsArray);
    }
}
