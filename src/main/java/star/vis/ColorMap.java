/*
 * Holds a color map as two packed number vectors and an integer color space. It moves that data
 * between three forms: a NeoProperty keyed by fixed names, a journaled constructor call, and plain
 * getters and setters. Equality and hashing compare all three values rather than identity.
 */
package star.vis;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;

public class ColorMap implements NeoJournableArgument {

    /**
     * toProperties and the NeoProperty constructor use the same three keys, so a map written by
     * one is read back by the other.
     */
    static final String KEY_COLOR_VALUES = "ColorValues";
    static final String KEY_ALPHA_VALUES = "AlphaValues";
    static final String KEY_COLOR_SPACE = "ColorSpace";
    
    /**
     * The setters replace these by reference, so later changes to a vector passed in show up in
     * this map.
     */
    private  DoubleVector _colorValues;
    private  DoubleVector _alphaValues;
    private  int          _colorSpace;
    
    public ColorMap(DoubleVector colorValues, DoubleVector alphaValues, int colorSpace) {
        _colorValues = colorValues;
        _alphaValues = alphaValues;
        _colorSpace = colorSpace;
    }
    
    /**
     * Null is rejected here with an explicit message, before any property getter is called.
     */
    public ColorMap(NeoProperty properties) {
        if (properties == null) {
            throw new NullPointerException("properties may not be null");
        }

        setColorValues(properties.getDoubleVector(KEY_COLOR_VALUES));
        setAlphaValues(properties.getDoubleVector(KEY_ALPHA_VALUES));
        setColorSpace(properties.getInt(KEY_COLOR_SPACE));
    }
    
    public NeoProperty toProperties() {
        NeoProperty properties = new NeoProperty();
        properties.put(KEY_COLOR_VALUES, _colorValues);
        properties.put(KEY_ALPHA_VALUES, _alphaValues);
        properties.put(KEY_COLOR_SPACE, _colorSpace);
        return properties;
    }

    public void setColorValues(DoubleVector colorValues) {
        _colorValues = colorValues;
    }

    public DoubleVector getColorValues() {
        return _colorValues;
    }

    public void setAlphaValues(DoubleVector alphaValues) {
        _alphaValues = alphaValues;
    }

    public DoubleVector getAlphaValues() {
        return _alphaValues;
    }

    public void setColorSpace(int colorSpace) {
        _colorSpace = colorSpace;
    }

    public int getColorSpace() {
        return _colorSpace;
    }
    
    @Override
    public String asJournal() {
        return asJournal(null);
    }

    @Override
    public String asJournal(NeoJournal journal) {
        // The arguments follow the three-argument constructor's order (colors, alphas, color
        // space), so replaying the journal call rebuilds an equal map.
        List<NeoJournableArgument> args = new ArrayList<NeoJournableArgument>(3);
        args.add(new DoubleVectorArg(_colorValues));
        args.add(new DoubleVectorArg(_alphaValues));
        args.add(new NeoIntArg(_colorSpace));
        return new NeoConstructorArg(getClass(), args).asJournal(journal);
    }
    
    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        // This is an exact class check rather than instanceof, so an instance of a subclass never
        // equals a plain ColorMap.
        if (other == null || other.getClass() != getClass())
          return false;

        ColorMap otherv = (ColorMap) other;
        return containsEqualValues(otherv);
    }

    boolean containsEqualValues(ColorMap other) {
        if (other == null) {
            return false;
        } else {
            // The color and alpha vectors on this side must be non-null, because equals is called
            // on them directly.
            return getColorValues().equals(other.getColorValues()) 
               && getAlphaValues().equals(other.getAlphaValues())
               && getColorSpace() == other.getColorSpace();
        }
    }


    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal maps get equal hashes.
        return Objects.hash(getColorValues(), getAlphaValues(), getColorSpace());
    }
}
