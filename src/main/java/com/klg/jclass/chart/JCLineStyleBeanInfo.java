/*
 * Describes JCLineStyle for a bean builder tool. It registers the class with localized strings and
 * exposes five properties. Three of them get custom enumerated editors, and two are passed through
 * expert.
 */
package com.klg.jclass.chart;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCLineStyleBeanInfo extends StarBeanInfo
{
	@StarField ("Line Style")
	private static final String	LINE_STYLE	= Localizer.getField("LINE_STYLE");

	@StarField ("Line cap, color, join, style and width")
	private static final String	LINE_CAP		= Localizer.getField("LINE_CAP");

	public JCLineStyleBeanInfo () {
		super (JCLineStyle.class, LINE_STYLE, LINE_CAP);
		this.ignoreSuperBeanInfo ();
	}

	@StarField ("Color")
	private static final String	COLOR			= Localizer.getField("COLOR");

	@StarField ("Set line color")
	private static final String	SET_COLOR	= Localizer.getField("SET_COLOR");

	@StarField ("Width")
	private static final String	WIDTH			= Localizer.getField("WIDTH");

	@StarField ("Set line width")
	private static final String	SET_WIDTH	= Localizer.getField("SET_WIDTH");

	@StarField ("Style")
	private static final String	STYLE			= Localizer.getField("STYLE");

	@StarField ("Set line style")
	private static final String	SET_STYLE	= Localizer.getField("SET_STYLE");

	@StarField ("Join")
	private static final String	JOIN			= Localizer.getField("JOIN");

	@StarField ("Set line join")
	private static final String	SET_JOIN	= Localizer.getField("SET_JOIN");

	@StarField ("Cap")
	private static final String	CAP				= Localizer.getField("CAP");

	@StarField ("Set line cap")
	private static final String	SET_CAP		= Localizer.getField("SET_CAP");

	@Override
	public PropertyDescriptor[] getPropertyDescriptors () {
		// The property named Pattern is shown with the STYLE and SET_STYLE texts, so its label
		// differs from its property name. Join and Cap are built in three layers: descriptor
		// creates the entry, editor attaches the enumerated editor, and expert wraps the result.
		// Each helper takes and returns a descriptor, so the nesting order matters. Every editor
		// cast goes through the raw Class and is unchecked. The array order sets the order in
		// which properties are returned.
		return new PropertyDescriptor[] {
				this.descriptor("Color", COLOR, SET_COLOR),
				this.descriptor("Width", WIDTH, SET_WIDTH),
				this.editor (this.descriptor("Pattern", STYLE, SET_STYLE),
						(Class<? extends PropertyEditor>) (Class) JCLineStylePatternEditor.class),
				this.expert (this.editor (this.descriptor("Join", JOIN, SET_JOIN),
						(Class<? extends PropertyEditor>) (Class) JCLineStyleJoinEditor.class)),
				this.expert (this.editor (this.descriptor("Cap", CAP, SET_CAP),
						(Class<? extends PropertyEditor>) (Class) JCLineStyleCapEditor.class))

		};
	}
}
