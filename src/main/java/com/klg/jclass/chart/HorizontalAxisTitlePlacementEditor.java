/*
 * Gives horizontal axis titles a two-choice enumerated editor that pairs the localized labels
 * NORTH and SOUTH with integer codes.
 */
package com.klg.jclass.chart;

import com.klg.jclass.beans.EnumEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class HorizontalAxisTitlePlacementEditor extends EnumEditor
{
	@StarField("NORTH")
	private static final String NORTH = Localizer.getField("NORTH");

	@StarField("SOUTH")
	private static final String SOUTH = Localizer.getField("SOUTH");

	public static final String[] PLACEMENT = {
			HorizontalAxisTitlePlacementEditor.NORTH,
			HorizontalAxisTitlePlacementEditor.SOUTH,
	};

	/**
	 * Matched to PLACEMENT by position: NORTH gives 16 and SOUTH gives 32, so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] values = {16, 32};

	public HorizontalAxisTitlePlacementEditor () {
		super (PLACEMENT, values);
	}
}
