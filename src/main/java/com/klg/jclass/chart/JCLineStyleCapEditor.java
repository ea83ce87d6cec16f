/*
 * Offers an enumerated editor for line caps, pairing three localized labels with integer codes.
 */
package com.klg.jclass.chart;

import com.klg.jclass.beans.EnumEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCLineStyleCapEditor extends EnumEditor
{
	@StarField ("Butt")
	private static final String	BUTT		= Localizer.getField("BUTT");

	@StarField ("Round")
	private static final String	ROUND		= Localizer.getField("ROUND");

	@StarField ("Square")
	private static final String	SQUARE	= Localizer.getField("SQUARE");

	public JCLineStyleCapEditor () {
		// Codes follow the label order: Butt gives 0, Round gives 1 and Square gives 2.
		super (new String[] {
				JCLineStyleCapEditor.BUTT,
				JCLineStyleCapEditor.ROUND,
				JCLineStyleCapEditor.SQUARE
		}, new int[] {
				0,
				1,
				2
		});
	}
}
