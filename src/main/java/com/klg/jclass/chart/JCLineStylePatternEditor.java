/*
 * Offers an enumerated editor for line patterns, pairing six localized labels with integer codes.
 * JCLineStyleBeanInfo attaches it to the Pattern property.
 */
package com.klg.jclass.chart;

import com.klg.jclass.beans.EnumEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCLineStylePatternEditor extends EnumEditor
{
	@StarField ("None")
	private static final String	NONE				= Localizer.getField("NONE");

	@StarField ("Solid")
	private static final String	SOLID				= Localizer.getField("SOLID");

	@StarField ("Long Dash")
	private static final String	LONG_DASH		= Localizer.getField("LONG_DASH");

	@StarField ("Short Dash")
	private static final String	SHORT_DASH	= Localizer.getField("SHORT_DASH");

	@StarField ("LSL Dash")
	private static final String	LSL_DASH		= Localizer.getField("LSL_DASH");

	@StarField ("Dash-Dot")
	private static final String	DASH_DOT		= Localizer.getField("DASH_DOT");

	public JCLineStylePatternEditor () {
		// The labels and codes are parallel arrays matched by position, and the codes simply count
		// up: None gives 0, Solid gives 1, and so on to Dash-Dot, which gives 5. Adding a label
		// means adding a code at the same index.
		super (
			new String[] {
					JCLineStylePatternEditor.NONE,
					JCLineStylePatternEditor.SOLID,
					JCLineStylePatternEditor.LONG_DASH,
					JCLineStylePatternEditor.SHORT_DASH,
					JCLineStylePatternEditor.LSL_DASH,
					JCLineStylePatternEditor.DASH_DOT
			},
			new int[] {
					0,
					1,
					2,
					3,
					4,
					5

			});
	}
}
