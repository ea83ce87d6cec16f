/*
 * Describes JCSymbolStyle for a bean builder tool. It registers the class with localized strings
 * and exposes three properties: Color, Size and Shape.
 */
package com.klg.jclass.chart;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCSymbolStyleBeanInfo extends StarBeanInfo
{
	@StarField ("Symbol Style")
	private static final String	SYMBOL_STYLE	= Localizer.getField("SYMBOL_STYLE");

	@StarField ("Symbol color, shape, and size")
	private static final String	SYMBOL_COLOR	= Localizer.getField("SYMBOL_COLOR");

	public JCSymbolStyleBeanInfo () {
		super (JCSymbolStyle.class, SYMBOL_STYLE, SYMBOL_COLOR);
		this.ignoreSuperBeanInfo ();
	}

	@StarField ("Color")
	private static final String	COLOR			= Localizer.getField("COLOR");

	@StarField ("Set symbol color")
	private static final String	SET_COLOR	= Localizer.getField("SET_COLOR");

	@StarField ("Size")
	private static final String	SIZE			= Localizer.getField("SIZE");

	@StarField ("Set symbol size")
	private static final String	SET_SIZE	= Localizer.getField("SET_SIZE");

	@StarField ("Shape")
	private static final String	SHAPE			= Localizer.getField("SHAPE");

	@StarField ("Set symbol shape")
	private static final String	SET_SHAPE	= Localizer.getField("SET_SHAPE");

	@Override
	public PropertyDescriptor[] getPropertyDescriptors () {
		// Color and Size keep their default editors. Shape gets JCSymbolStyleShapeEditor, so it is
		// chosen from a fixed list of labels instead of being typed as a number. The cast through
		// the raw Class is unchecked. The array order is the order in which the properties are
		// returned.
		return new PropertyDescriptor[] {
				this.descriptor("Color", COLOR, SET_COLOR),
				this.descriptor("Size", SIZE, SET_SIZE),
				this.editor (this.descriptor("Shape", SHAPE, SET_SHAPE),
						(Class<? extends PropertyEditor>) (Class) JCSymbolStyleShapeEditor.class) };
	}
}
