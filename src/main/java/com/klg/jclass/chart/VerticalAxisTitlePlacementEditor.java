/*
 * Offers a six-choice enumerated editor for vertical axis title placement. The public PLACEMENT
 * labels are paired by position with the integer codes in values.
 */
package com.klg.jclass.chart;

import com.klg.jclass.beans.EnumEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class VerticalAxisTitlePlacementEditor extends EnumEditor
{
	@StarField("EAST")
	private static final String EAST = Localizer.getField("EAST");

	@StarField("WEST")
	private static final String WEST = Localizer.getField("WEST");

	@StarField("NORTHEAST")
	private static final String NORTHEAST = Localizer.getField("NORTHEAST");

	@StarField("SOUTHEAST")
	private static final String SOUTHEAST = Localizer.getField("SOUTHEAST");

	@StarField("NORTHWEST")
	private static final String NORTHWEST = Localizer.getField("NORTHWEST");

	@StarField("SOUTHWEST")
	private static final String SOUTHWEST = Localizer.getField("SOUTHWEST");

	/**
	 * The list order differs from the order of the field declarations, because NORTHWEST comes
	 * before SOUTHEAST here. values must follow this list order and not the declaration order.
	 */
	public static final String[] PLACEMENT = {
			VerticalAxisTitlePlacementEditor.EAST,
			VerticalAxisTitlePlacementEditor.WEST,
			VerticalAxisTitlePlacementEditor.NORTHEAST,
			VerticalAxisTitlePlacementEditor.NORTHWEST,
			VerticalAxisTitlePlacementEditor.SOUTHEAST,
			VerticalAxisTitlePlacementEditor.SOUTHWEST,
	};

	/**
	 * Codes by position: EAST gives 1, WEST gives 2, NORTHEAST gives 17, NORTHWEST gives 18,
	 * SOUTHEAST gives 33 and SOUTHWEST gives 34.
	 */
	private static final int[] values = {
			1,
			2,
			17,
			18,
			33,
			34
	};

	public VerticalAxisTitlePlacementEditor () {
		super (PLACEMENT, values);
	}

}
