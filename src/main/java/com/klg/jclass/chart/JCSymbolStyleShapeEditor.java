/*
 * Offers an enumerated editor for symbol shapes, pairing eleven localized labels with integer
 * codes. JCSymbolStyleBeanInfo attaches it to the Shape property.
 */
package com.klg.jclass.chart;

import com.klg.jclass.beans.EnumEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCSymbolStyleShapeEditor extends EnumEditor
{

	@StarField ("None")
	private static final String	NONE				= Localizer.getField("NONE");

	@StarField ("Dot")
	private static final String	DOT					= Localizer.getField("DOT");

	@StarField ("Box")
	private static final String	BOX					= Localizer.getField("BOX");

	@StarField ("Triangle")
	private static final String	TRI					= Localizer.getField("TRI");

	@StarField ("Diamond")
	private static final String	DIAMOND			= Localizer.getField("DIAMOND");

	@StarField ("Star")
	private static final String	STAR				= Localizer.getField("STAR");

	@StarField ("Vertical Line")
	private static final String	VLINE				= Localizer.getField("VLINE");

	@StarField ("Horizontal Line")
	private static final String	HLINE				= Localizer.getField("HLINE");

	@StarField ("Cross")
	private static final String	CROSS				= Localizer.getField("CROSS");

	@StarField ("Circle")
	private static final String	CIRCLE			= Localizer.getField("CIRCLE");

	@StarField ("Square")
	private static final String	SQUARE			= Localizer.getField("SQUARE");

	public JCSymbolStyleShapeEditor () {
		// The labels and codes are parallel arrays matched by position, and the codes count up
		// from 0 in label order: None gives 0, Triangle gives 3, Cross gives 8 and Square gives
		// 10. Both arrays must stay the same length. Inserting a label in the middle without
		// shifting the codes would change which code every later label gives.
		super (
			new String[] {
					JCSymbolStyleShapeEditor.NONE,
					JCSymbolStyleShapeEditor.DOT,
					JCSymbolStyleShapeEditor.BOX,
					JCSymbolStyleShapeEditor.TRI,
					JCSymbolStyleShapeEditor.DIAMOND,
					JCSymbolStyleShapeEditor.STAR,
					JCSymbolStyleShapeEditor.VLINE,
					JCSymbolStyleShapeEditor.HLINE,
					JCSymbolStyleShapeEditor.CROSS,
					JCSymbolStyleShapeEditor.CIRCLE,
					JCSymbolStyleShapeEditor.SQUARE
			}, new int[] {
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
					10
			});
	}
}
