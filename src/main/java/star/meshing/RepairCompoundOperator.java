/*
 * Lists the three ways compound repair predicates combine children, each with a fixed integer
 * value and a presentation name looked up by the constant's name.
 */
package star.meshing;

import star.base.query.CompoundOperatorBase;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum RepairCompoundOperator implements CompoundOperatorBase 
{
	@StarField("AND") And(0),
	@StarField("OR") Or(1),
	@StarField("PIPE") Pipe(2);
	 
	RepairCompoundOperator(int i) 
	{
		this.value = i;
	}

	 private final String presentationName = Localizer.getField(name());

	 public int getValue() 
	 {
		 return value;
	 }

	 public String getPresentationName() 
	 {
		 return presentationName;
	 }

	 
	 private final int value;
}
