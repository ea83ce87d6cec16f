/*
 * Supplies bean info for ChartDataSupport by handing the class and two localized strings, looked
 * up by key, to the StarBeanInfo constructor.
 */
package com.klg.jclass.chart;

import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ChartDataSupportBeanInfo extends StarBeanInfo
{
	@StarField ("Data")
	private static final String	DATA				= Localizer.getField ("DATA");

	@StarField ("Chart data support")
	private static final String	SUPPORT	= Localizer.getField ("SUPPORT");

	public ChartDataSupportBeanInfo () {
		super (ChartDataSupport.class, DATA, SUPPORT);
		this.ignoreSuperBeanInfo ();
	}

}
