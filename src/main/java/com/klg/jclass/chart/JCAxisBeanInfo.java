/*
 * Describes JCAxis for a bean builder tool. The constructor registers the class with two localized
 * strings. getPropertyDescriptors then exposes exactly two properties, Visible and Logarithmic,
 * and no others.
 */
package com.klg.jclass.chart;

import java.beans.PropertyDescriptor;

import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCAxisBeanInfo extends StarBeanInfo
{
	@StarField ("Axis")
	private static final String	AXIS				= Localizer.getField("AXIS");

	@StarField ("JCAxis")
	private static final String	JCAXIS			= Localizer.getField("JCAXIS");

	public JCAxisBeanInfo () {
		super (JCAxis.class, AXIS, JCAXIS);
		this.ignoreSuperBeanInfo ();
	}

	@StarField ("Visible")
	private static final String	VISIBLE				= Localizer.getField("VISIBLE");

	@StarField ("Visibility of axis")
	private static final String	VISIBILITY	= Localizer.getField("VISIBILITY");

	@StarField ("Logarithmic")
	private static final String	LOG				= Localizer.getField("LOG");

	@StarField ("Logarithmic axis")
	private static final String	LOG_AXIS	= Localizer.getField("LOG_AXIS");

	@Override
	public PropertyDescriptor[] getPropertyDescriptors () {
		// In each descriptor call, the first string is the JCAxis property name. The two localized
		// fields that follow supply its short label and longer text.
		return new PropertyDescriptor[] {
				this.descriptor("Visible", VISIBLE, VISIBILITY),

				this.descriptor("Logarithmic", LOG, LOG_AXIS),

		};
	}
}
