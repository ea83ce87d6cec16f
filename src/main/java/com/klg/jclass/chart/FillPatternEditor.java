package com.klg.jclass.chart;

import com.klg.jclass.beans.EnumEditor;

public class FillPatternEditor
	extends EnumEditor
{

	/**
	 * Labels are not localized. Order must match values, so the label at index i selects value i.
	 */
	public static final String[] fillPattern_strings =
	{
			"None",
			"Solid",
			"Per_25", //$NON-NLS-1$ - don't translate
			"Per_50", //$NON-NLS-1$ - don't translate
			"Per_75", //$NON-NLS-1$ - don't translate
			"Horiz_Stripe", //$NON-NLS-1$ - don't translate
			"Vert_Stripe", //$NON-NLS-1$ - don't translate
			"Stripe_45", //$NON-NLS-1$ - don't translate
			"Stripe_135", //$NON-NLS-1$ - don't translate
			"Diag_Hatched", //$NON-NLS-1$ - don't translate
			"Cross_Hatched", //$NON-NLS-1$ - don't translate
			"Custom_Fill", //$NON-NLS-1$ - don't translate
			"Custom_Stack", //$NON-NLS-1$ - don't translate
	};

	/**
	 * Each value equals its index, e.g. "Per_50" at index 3 maps to 3. Keep both arrays the same
	 * length.
	 */
	private static final int[] values =
	{
			0,
			1,
			2,
			3,
			4,
			5,
			6,
			7,
			8,
			9,
			10,
			11,
			12
	};

	public FillPatternEditor () {
		super (fillPattern_strings, values);
	}
}
