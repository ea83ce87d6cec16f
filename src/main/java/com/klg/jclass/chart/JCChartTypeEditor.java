/*
 * Offers an enumerated editor for chart types that maps thirteen localized labels to integer
 * codes. The codes do not follow the order of the labels.
 */
package com.klg.jclass.chart;

import com.klg.jclass.beans.EnumEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCChartTypeEditor extends EnumEditor
{
	@StarField ("Line")
	private static final String	LINE							= Localizer.getField("LINE");

	@StarField ("Scatter")
	private static final String	SCATTER						= Localizer.getField("SCATTER");

	@StarField ("Area")
	private static final String	AREA							= Localizer.getField("AREA");

	@StarField ("Stacking Area")
	private static final String	STACKING_AREA			= Localizer.getField("STACKING_AREA");

	@StarField ("Bar")
	private static final String	BAR								= Localizer.getField("BAR");

	@StarField ("Stacking Bar")
	private static final String	STACKING_BAR			= Localizer.getField("STACKING_BAR");

	@StarField ("Pie")
	private static final String	PIE								= Localizer.getField("PIE");

	@StarField ("Hi-Lo")
	private static final String	HI_LO							= Localizer.getField("HI_LO");

	@StarField ("Hi-Lo-Open-Close ")
	private static final String	HI_LO_OPEN_CLOSE	= Localizer.getField("HI_LO_OPEN_CLOSE");

	@StarField ("Candle")
	private static final String	CANDLE						= Localizer.getField("CANDLE");

	@StarField ("Polar")
	private static final String	POLAR							= Localizer.getField("POLAR");

	@StarField ("Radar")
	private static final String	RADAR							= Localizer.getField("RADAR");

	@StarField ("Area Radar")
	private static final String	AREA_RADAR				= Localizer.getField("AREA_RADAR");

	public final static int			SCATTER_LINE			= 13;

	public JCChartTypeEditor () {
		// The labels and codes are parallel arrays matched by position, so both must stay the same
		// length. Labels appear in menu order while the codes jump around: Area, the third label,
		// gets 8; Bar gets 9; Hi-Lo gets 5; Polar gets 2; and Area Radar, the last label, gets 4.
		// Reordering one array without the other would silently attach the wrong code to a label.
		super (
			new String[] {
					JCChartTypeEditor.LINE,
					JCChartTypeEditor.SCATTER,
					JCChartTypeEditor.AREA,
					JCChartTypeEditor.STACKING_AREA,
					JCChartTypeEditor.BAR,
					JCChartTypeEditor.STACKING_BAR,
					JCChartTypeEditor.PIE,
					JCChartTypeEditor.HI_LO,
					JCChartTypeEditor.HI_LO_OPEN_CLOSE,
					JCChartTypeEditor.CANDLE,
					JCChartTypeEditor.POLAR,
					JCChartTypeEditor.RADAR,
					JCChartTypeEditor.AREA_RADAR
			},
			new int[] {
					0,
					1,
					8,
					12,
					9,
					10,
					11,
					5,
					6,
					7,
					2,
					3,
					4
			});
	}
}
