/*
 * Carries one color as a journable argument. asJournal writes it as a constructor call of this
 * class that wraps a java.awt.Color literal. Static helpers convert between Color and a
 * four-element RGBA DoubleVector stored under the "Color" key, the form PlotStyleInfoManager sends
 * to and reads from the server.
 */
package star.common.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;

// Holds color info for use in setting Plot or DataSet colors.
// It is a journable argument only and has no associated server object.
public class PlotStyleInfo implements NeoJournableArgument
{
    private static String COLOR_TAG = "Color";


    public PlotStyleInfo(Color color)
    {
        _color = color;
    }

    private Color _color;

    /**
     * An inner class, so it reads the enclosing _color when asJournal is called, not when it is
     * created.
     */
    private class ColorJournable implements NeoJournableArgument
    {
        private final String formatStr = new String("new java.awt.Color(%ff, %ff, %ff, %ff)");
        public ColorJournable()
        {

        }

        @Override
        public String asJournal()
        {
            // For example, opaque red gives components 1, 0, 0 and alpha 255/255 = 1, which is
            // written as "new java.awt.Color(1.000000f, 0.000000f, 0.000000f, 1.000000f)".
            float[] colorComps = _color.getColorComponents(null);
            float colorAlpha = (float)_color.getAlpha()/255.0f;
            String cStr = String.format(
                formatStr,
                colorComps[0],
                colorComps[1],
                colorComps[2],
                colorAlpha);
            return  cStr;
        }
    }

    @Override
    public String asJournal()
    {
        return asJournal(null);
    }

    @Override
    public String asJournal(NeoJournal journal)
    {
        List<NeoJournableArgument> args = new ArrayList<NeoJournableArgument>();
        args.add(new ColorJournable());

        return (new NeoConstructorArg(this.getClass(), args)).asJournal(journal);
    }

    static public Color getColorFromVector(DoubleVector dv)
    {
        // The vector is read as red, green, blue, alpha, each cast to float for the Color float
        // constructor, which takes values from 0 to 1.
        double[] c = dv.toDoubleArray();
        return new Color(
            (float)c[0],
            (float)c[1],
            (float)c[2],
            (float)c[3]);
    }

    private static DoubleVector getVectorFromColor(Color color)
    {
        float[] colorComps = color.getColorComponents(null);
        // Alpha is scaled from 0..255 to 0..1, e.g. 128 gives about 0.502, to match the other
        // three components.
        Double colorAlpha = (float)color.getAlpha()/255.0;

        DoubleVector c = new DoubleVector();

        c.add((double) colorComps[0]);
        c.add((double) colorComps[1]);
        c.add((double) colorComps[2]);
        c.add(colorAlpha);

        return c;
    }

    @Internal
    public static NeoProperty getAsProperties(PlotStyleInfo info)
    {
        NeoProperty prop = new NeoProperty();
        prop.put(COLOR_TAG, getVectorFromColor(info._color));

        return prop;
    }
}
