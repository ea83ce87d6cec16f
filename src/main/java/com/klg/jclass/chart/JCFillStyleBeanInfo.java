/*
 * Describes JCFillStyle for a bean builder tool. It registers the class with localized strings and
 * exposes three properties: Color, Background and Pattern.
 */
package com.klg.jclass.chart;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCFillStyleBeanInfo extends StarBeanInfo
{
	@StarField ("Fill Style")
	private static final String	FILL_STYLE	= Localizer.getField("FILL_STYLE");

	@StarField ("Fill background, color, and pattern")
	private static final String	FILL_BG			= Localizer.getField("FILL_BG");

	public JCFillStyleBeanInfo () {
		super (JCFillStyle.class, FILL_STYLE, FILL_BG);
		this.ignoreSuperBeanInfo ();
	}

	@StarField ("Color")
	private static final String	COLOR			= Localizer.getField("COLOR");

	@StarField ("Set fill color")
	private static final String	SET_COLOR	= Localizer.getField("SET_COLOR");

	@StarField ("Background")
	private static final String	BG				= Localizer.getField("BG");

	@StarField ("Set fill background color")
	private static final String	SET_BG		= Localizer.getField("SET_BG");

	@StarField ("Pattern")
	private static final String	PATTERN		= Localizer.getField("PATTERN");

	@StarField ("Set fill pattern")
	private static final String	SET_PATTERN	= Localizer.getField("SET_PATTERN");

	@Override
	public PropertyDescriptor[] getPropertyDescriptors () {
		// Color and Background keep their default editors. Pattern is given FillPatternEditor,
		// whose choice labels are the fixed strings in that class rather than Localizer fields.
		// The cast through the raw Class is unchecked, so the compiler does not verify that
		// FillPatternEditor is a PropertyEditor. Each helper returns the descriptor, which lets
		// editor take the result of descriptor directly.
		return new PropertyDescriptor[] {
				this.descriptor("Color", COLOR, SET_COLOR),
				this.descriptor("Background", BG, SET_BG),
				this.editor (this.descriptor("Pattern", PATTERN, SET_PATTERN),
						(Class<? extends PropertyEditor>) (Class) FillPatternEditor.class) };
	}
}
