package star.common;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;

/**
 * Material property given as a polynomial of one independent variable, optionally split into
 * intervals with per-interval coefficient counts. Ranges, counts, coefficients and exponents are
 * passed as separate vectors.
 */
public interface MaterialPolynomial {
    /**
     * Returns the independent variable for this instance
     * @return independent variable 
    **/
    PolynomialInput getInput();

    /**
     * Sets the independent variable
     * @param input independent variable 
    **/
    void setInput(PolynomialInput input);

    /**
     * Sets the number of intervals.
     * @param numberOfIntervals number of intervals 
    **/
    void setNumberOfIntervals(int numberOfIntervals);

    /**
     * Sets the input units
     * @param inputUnits input unit 
    **/
    void setInputUnits(Units inputUnits);

    /**
     * Sets the output units
     * @param outputUnits output unit 
    **/
    void setOutputUnits(Units outputUnits);

    /**
     * Sets the interval ranges for when the independent variable is discretized.
     * @param intervalRanges table of polynomial ranges 
    **/
    void setIntervalRanges(DoubleVector intervalRanges);

    /**
     * Sets the number of coefficients per interval in the polynomial formula.
     * @param numberOfCoefficients list of number of coefficients 
    **/
    void setNumberOfCoefficients(IntVector numberOfCoefficients);

    /**
     * Sets the coefficients in the polynomial formula.
     * @param coefficients list of coefficients 
    **/
    void setCoefficients(DoubleVector coefficients);

    /**
     * Sets the exponents in the polynomial formula.
     * @param exponents list of exponents 
    **/
    void setExponents(DoubleVector exponents);

    /**
     * Sets whether real exponents are used.
     * @param useRealExponents a flag to specify 
    **/
    void setUseRealExponents(boolean useRealExponents);

}
