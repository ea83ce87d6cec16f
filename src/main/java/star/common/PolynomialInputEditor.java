/*
 * Edits a PolynomialInput property as text or through a custom panel, keeping an edited copy apart
 * from the committed value. setAsText splits the text into bracketed groups, checks their sizes,
 * resolves units by name and commits a new copy with setValue. getCustomEditor hands a fresh copy
 * to a property panel with a plot. getValue returns that copy while it differs from the committed
 * value, and envStateChanged validates and commits it. setValue validates each committed value and
 * clears the edited copy, and every failed size check ends in badArg, which throws.
 */
package star.common;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.StringTokenizer;

import org.openide.nodes.Node;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoErrorManager;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanNodeInstantiator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PolynomialInputEditor extends BaseInputEditor
{
	@StarField("[ncoeff0 ... ncoeffN][interval0 ... intervalN+1][coeff0 ... coeffN][exp0 ... expN]")
	private static final String INPUT_FORMAT = Localizer.getField("INPUT_FORMAT");

	@StarField("Polynomial input error. Invalid number of coefficients")
	private static final String INVALID_NCOEFF = Localizer.getField("INVALID_NCOEFF");

	@StarField("Polynomial input error. Invalid interval ranges")
	private static final String INVALID_INTERVAL = Localizer.getField("INVALID_INTERVAL");

	@StarField("Polynomial input error. Invalid coefficients")
	private static final String INVALID_COEFFS = Localizer.getField("INVALID_COEFFS");

	@StarField("Polynomial input error. Invalid exponents")
	private static final String INVALID_EXPS = Localizer.getField("INVALID_EXPS");

	@StarField("Polynomial input error. Invalid indicator if exponents are real")
	private static final String INVALID_REAL_EXPS = Localizer.getField("INVALID_REAL_EXPS");

	@StarField("Polynomial input error. Invalid coefficient counts: " + "expected %1$d, got %2$d")
	private static final String INVALID_NCOEFF_COUNT = Localizer.getField("INVALID_NCOEFF_COUNT");

	@StarField("Polynomial input error. Invalid interval count: " + "expected %1$d, got %2$d")
	private static final String INVALID_INTERVAL_COUNT = Localizer.getField("INVALID_INTERVAL_COUNT");

	@StarField("Polynomial input error. Invalid coefficients values: " +
			"expected %1$d, got %2$d")
	private static final String INVALID_COEFFS_COUNT =
			Localizer.getField("INVALID_COEFFS_COUNT");

	@StarField("Polynomial input error. Invalid exponents values: " +
			"expected %1$d, got %2$d")
	private static final String INVALID_EXPS_COUNT =
			Localizer.getField("INVALID_EXPS_COUNT");

	/**
	 * Edited copy; null means no edit is pending, and getValue then returns the committed value.
	 */
	private PolynomialInput input = null;

	public void setAsText(String s) throws IllegalArgumentException {
		// Work on a copy so the current value is not overwritten.
		input = new PolynomialInput((PolynomialInput) getValue());

		// Brackets act only as delimiters and empty groups produce no token, so an empty group
		// shifts the later groups one place.
		StringTokenizer st = new StringTokenizer(s, "[]", false);

		// badArg always throws, so parsing stops at the first missing group.
		if (st.hasMoreTokens() == false)
			badArg(INVALID_NCOEFF, s);
		String NumCoeff = st.nextToken();
		if (st.hasMoreTokens() == false)
			badArg(INVALID_INTERVAL, s);
		String intRanges = st.nextToken();
		if (st.hasMoreTokens() == false)
			badArg(INVALID_COEFFS, s);
		String coeffs = st.nextToken();
		if (st.hasMoreTokens() == false)
			badArg(INVALID_EXPS, s);
		String Exps = st.nextToken();
		if (st.hasMoreTokens() == false)
			badArg(INVALID_REAL_EXPS, s);
		String RealExps = st.nextToken();

		// The interval count is taken from the number of coefficient counts, e.g. counts 2 and 3
		// need three boundaries and five coefficients and exponents.
		validate(IntVector.valueOf(NumCoeff).size(), IntVector.valueOf(NumCoeff),
				DoubleVector.valueOf(intRanges), DoubleVector.valueOf(coeffs),
				DoubleVector.valueOf(Exps));

		// The sixth and seventh groups name the units, and the empty name is looked up when a
		// group is absent. A unit is set here only when its lookup finds a match, while the lookup
		// results, found or not, are also passed to setInputData below.
		Units inputUnits = null;
		if (st.hasMoreTokens() == false) {
			inputUnits = input.getInputUnits().getUnitsManager().hasUnits("");
		} else {
			String iunits = st.nextToken();
			inputUnits = input.getInputUnits().getUnitsManager().hasUnits(iunits);
		}
		if (inputUnits != null) {
			this.input.setInputUnits(inputUnits);
		}
		Units outputUnits = null;
		if (st.hasMoreTokens() == false) {
			outputUnits = input.getOutputUnits().getUnitsManager().hasUnits("");
		} else {
			String ounits = st.nextToken();
			outputUnits = input.getOutputUnits().getUnitsManager().hasUnits(ounits);
		}
		if (outputUnits != null) {
			this.input.setOutputUnits(outputUnits);
		}

		// The flag group counts as true only for the text true in any letter case; anything else
		// reads as false.
		input.setInputData(IntVector.valueOf(NumCoeff),
				DoubleVector.valueOf(intRanges),
				DoubleVector.valueOf(coeffs),
				DoubleVector.valueOf(Exps),
				Boolean.valueOf(RealExps).booleanValue(),
				inputUnits, outputUnits);
		// setValue validates the copy and clears the edit field, so afterwards getValue returns
		// the committed value.
		setValue(input);
		firePropertyChange();
	}

	/**
	 * Checks the same size rules as calculatePolynomial: one more boundary than intervals, one
	 * count per interval, and coefficient and exponent totals equal to the sum of the counts.
	 */
	public void validate(int nIntervals, IntVector numberCoeffs,
			DoubleVector intervalRanges, DoubleVector coeffs, DoubleVector exponents) {
		if (intervalRanges.size() != nIntervals + 1) {
			int np = nIntervals + 1;
			badArg(String.format(INVALID_INTERVAL_COUNT, np, intervalRanges.size()), "");
		}
		if (numberCoeffs.size() != nIntervals) {
			badArg(String.format(INVALID_NCOEFF_COUNT, nIntervals, numberCoeffs.size()), "");
		}
		int k = 0;

		// The check above has already thrown unless the list has exactly nIntervals entries.
		for (int i = 0; i < nIntervals; i++)
			k += numberCoeffs.elementAt(i).intValue();
		if (coeffs.size() != k) {
			badArg(String.format(INVALID_COEFFS_COUNT, k, coeffs.size()), "");
		}
		if (exponents.size() != k) {
			badArg(String.format(INVALID_EXPS_COUNT, k, exponents.size()), "");
		}
	}

	/**
	 * Revalidates a pending edit from the custom panel and commits it; does nothing when no edit
	 * is pending.
	 */
	public void envStateChanged(PropertyChangeEvent evt) throws IllegalArgumentException {
		if (input != null) {
			validate(input.getNumberOfIntervals(), input.getNumberOfCoefficients(),
					input.getIntervalRanges(), input.getCoefficients(), input.getExponents());
			setValue(input);
			firePropertyChange();
		}
	}

	/**
	 * A null value clears the edit and leaves the committed value untouched. A non-null value must
	 * pass validation before it is stored, so an invalid one throws and is not stored.
	 */
	public void setValue(Object value) {
		input = null;
		if (value != null) {
			validate((PolynomialInput) value, ((PolynomialInput) value).toString());
			super.setValue(value);
		}
	}

	public Object getValue() {

		// The comparison uses PolynomialInput.equals, so a copy that differs only in the
		// real-exponent flag is not returned.
		Object value = super.getValue();

		// Return the edited copy if it differs from the stored value.
		if (input != null && !input.equals(value)) {
			return input;
		}
		return value;
	}

	/**
	 * Same rules as the public validate, but the interval count comes from the input object, and
	 * the given text is reported with any error.
	 */
	private void validate(PolynomialInput input, String text) throws IllegalArgumentException {
		int n = input.getNumberOfIntervals();
		int np = n + 1;
		if (input.getIntervalRanges().size() != np) {
			badArg(String.format(INVALID_INTERVAL_COUNT, np, input.getIntervalRanges().size()), text);
		}
		if (input.getNumberOfCoefficients().size() != n) {
			badArg(String.format(INVALID_NCOEFF_COUNT, n, input.getNumberOfCoefficients().size()), text);
		}
		int k = 0;

		// Sums over the actual list length; the check above has already thrown unless that length
		// equals the interval count.
		for (int i = 0; i < input.getNumberOfCoefficients().size(); i++)
			k += input.getNumberOfCoefficients().getComponent(i);
		if (input.getCoefficients().size() != k) {
			badArg(String.format(INVALID_COEFFS_COUNT, k, input.getCoefficients().size()), text);
		}
		if (input.getExponents().size() != k) {
			badArg(String.format(INVALID_EXPS_COUNT, k, input.getExponents().size()), text);
		}
	}

	/**
	 * badArg throws an InvalidInputException for bad input.
	 */
	private void badArg(String boilerplate, String s) throws IllegalArgumentException {
		throw new InvalidInputException(boilerplate, s);

	}

	protected Object getInputObject() {
		return (PolynomialInput) getValueSafe();
	}

	protected String getInputFormat() {
		return INPUT_FORMAT;
	}

	public Component getCustomEditor() {

		StarBeanNode node = null;
		try {
			// A new copy each time the panel opens, so panel edits stay apart from the committed
			// value until they are committed.
			input = new PolynomialInput((PolynomialInput) getValue());
			node = StarBeanNodeInstantiator.createNode(input);

		}

		catch (IntrospectionException e) {
			logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
					"Failed to create node for input object.",
					e);
			return null;
		}

		// Take the display name and description from the source node
		Node[] sourceNodes = getSourceNodes();
		// Requires at least one source node.
		node.setDisplayName(sourceNodes[0].getDisplayName());
		node.setShortDescription(sourceNodes[0].getShortDescription());

		try {
			// The panel gets the same copy that getValue returns while it differs, so panel edits
			// show up through getValue.
			return new PropertyPanelWithPlot(node, input);
		} catch (PropertyVetoException e) {
			logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
					"Failed to get properties for node.",
					e);
			return null;
		}

	}
}
