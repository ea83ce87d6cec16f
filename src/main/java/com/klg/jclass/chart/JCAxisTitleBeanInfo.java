/*
 * Describes JCAxisTitle for a bean builder tool. The constructor registers the class with
 * localized strings, and getPropertyDescriptors exposes three properties: Visible, Rotation and
 * Text.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.beans.AnnotationRotationEditor;

import java.beans.PropertyDescriptor;

import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JCAxisTitleBeanInfo extends StarBeanInfo
{
	@StarField ("Title")
	private static final String	TITLE				= Localizer.getField("TITLE");

	@StarField ("Axis title")
	private static final String	AXIS_TITLE	= Localizer.getField("AXIS_TITLE");

	public JCAxisTitleBeanInfo () {
		super (JCAxisTitle.class, TITLE, AXIS_TITLE);
		this.ignoreSuperBeanInfo ();
	}

	@StarField ("Visible")
	private static final String	VISIBLE						= Localizer.getField("VISIBLE");

	@StarField ("Visibility")
	private static final String	VISIBILITY				= Localizer.getField("VISIBILITY");

	@StarField ("Rotation")
	private static final String	ROTATION					= Localizer.getField("ROTATION");

	@StarField ("Rotation angle")
	private static final String	ROTATION_ANGLE		= Localizer.getField("ROTATION_ANGLE");

	@Override
	public PropertyDescriptor[] getPropertyDescriptors () {
		// Rotation is routed to AnnotationRotationEditor instead of a default editor. Text reuses
		// TITLE for both its label and its longer text. The array order is the order in which the
		// descriptors are returned.
		return new PropertyDescriptor[] {
		this.descriptor("Visible", VISIBLE, VISIBILITY),
				this.editor (this.descriptor("Rotation", ROTATION, ROTATION_ANGLE), AnnotationRotationEditor.class),
				this.descriptor("Text", TITLE, TITLE), };
	}
}
