/*
 * Offers an enumerated editor for line joins, pairing three localized labels with integer codes.
 */
package com.klg.jclass.chart;

import com.klg.jclass.beans.EnumEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCLineStyleJoinEditor extends EnumEditor
{
	@StarField ("Miter")
	private static final String	MITER		= Localizer.getField("MITER");

	@StarField ("Bevel")
	private static final String	BEVEL	= Localizer.getField("BEVEL");

	@StarField ("Round")
	private static final String	ROUND		= Localizer.getField("ROUND");

	public JCLineStyleJoinEditor () {
		// The codes are not in label order: Miter gives 0, Bevel gives 2 and Round gives 1.
		super (new String[] {
				JCLineStyleJoinEditor.MITER,
				JCLineStyleJoinEditor.BEVEL,
				JCLineStyleJoinEditor.ROUND
		}, new int[] {
				0,
				2,
				1
		});
	}
}
