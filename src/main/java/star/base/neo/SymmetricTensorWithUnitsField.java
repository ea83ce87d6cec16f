package star.base.neo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.DefaultFormatterFactory;

import star.common.SymmetricTensor;
import star.common.SymmetricTensorWithUnits;
import star.common.Units;

/**
 * The JFormattedTextField for SymmetricTensorWithUnits types.
 */
public class SymmetricTensorWithUnitsField extends NeoFormattedTextField <SymmetricTensorWithUnits>
{
	private SymmetricTensorWithUnits fieldValue;
	private SymmetricTensorWithUnitsFormatter formatter;
	private NeoObservable editedObservable;
	private NeoObservable unitsChangedObservable;

	/**
	 * The formatter is sized from the initial value's size and dimension, so the initial value
	 * must not be null.
	 */
	public SymmetricTensorWithUnitsField (SymmetricTensorWithUnits initialValue)
	{
		this (new SymmetricTensorWithUnitsFormatter (initialValue.size (), initialValue.dimension ()), SymmetricTensorWithUnits.class, initialValue);
	}

	public SymmetricTensorWithUnitsField (SymmetricTensor initialTensor, Units units)
	{
		this (new SymmetricTensorWithUnits (initialTensor, units));
	}

	public SymmetricTensorWithUnitsField (SymmetricTensorWithUnitsFormatter formatter, Class<?> formattedClass, SymmetricTensorWithUnits initialValue)
	{
		super ();
		this.formatter = formatter;
		formatter.setValueClass (formattedClass);
		setFormatterFactory (new DefaultFormatterFactory (formatter));
		// The value is set before the listener is added, so the initial value notifies no
		// observers.
		setValue (initialValue);
		// The set, setUnits, setRawValues and setSIValues methods change a copy of the current
		// value, or of this object when the value is null, and then set that copy as the value.
		fieldValue = initialValue;

		// The edited observable is told of every value change. The units observable is told only
		// when the new value is non-null and its units differ from the old value's.
		addPropertyChangeListener ("value", new PropertyChangeListener ()
		{
			@Override
			public void propertyChange (PropertyChangeEvent evt)
			{
				SymmetricTensorWithUnits vector = (SymmetricTensorWithUnits)evt.getNewValue ();

				if (editedObservable != null)
				{
					editedObservable.notifyObservers ();
				}

				if (unitsChangedObservable != null)
				{
					SymmetricTensorWithUnits oldVector = (SymmetricTensorWithUnits)evt.getOldValue ();
					if ((vector != null) && (!vector.hasSameUnits (oldVector)))
					{
						unitsChangedObservable.notifyObservers ();
					}
				}
			}
		});
	}

	protected SymmetricTensorWithUnitsFormatter getNumberFormatter ()
	{
		return formatter;
	}

	/**
	 * An observable that will fire notifications when a new value of this
	 * field is set, either through value change events in the GUI, or
	 * because setValue was called in program code.
	 */
	public NeoObservable getEditedObservable ()
	{
		// This is created lazily, so value changes made before the first call here notify no one.
		if (editedObservable == null)
		{
			editedObservable = new NeoObservable ();
		}
		return editedObservable;
	}

	/**
	 * An observable that fires notifications when a new value with different
	 * units is assigned to this field.
	 */
	public NeoObservable getUnitsChangedObservable ()
	{
		if (unitsChangedObservable == null)
		{
			unitsChangedObservable = new NeoObservable ();
		}
		return unitsChangedObservable;
	}

	@Override
	public void setValue (Object value)
	{
		// Only a SymmetricTensorWithUnits or null is accepted.
		if ((value != null) && (! (value instanceof SymmetricTensorWithUnits)))
		{
			throw new IllegalArgumentException ("Expected a value of type SymmetricTensorWithUnits");
		}
		super.setValue (value);
	}

	/**
	 * Sets the tensor and units raw values wrapped by this Field.
	 */
	public void set (SymmetricTensor tensor, Units units)
	{
		fieldValue = copyOfValue ();
		(fieldValue).set (tensor, units);
		setValue (fieldValue);
	}

	private SymmetricTensorWithUnits copyOfValue ()
	{
		SymmetricTensorWithUnits current = getValue ();
		if (current == null)
		{
			current = fieldValue;
		}
		return new SymmetricTensorWithUnits (new SymmetricTensor (current.getRawValues ()), current.getUnits ());
	}

	/**
	 * Sets the units of the value wrapped by this Field.
	 */
	public void setUnits (Units units)
	{
		// The formatter passes false here when only units are typed.
		fieldValue = copyOfValue ();
		fieldValue.setUnits (units, true);
		setValue (fieldValue);
	}

	/**
	 * Sets the specified raw values while preserving the existing units.
	 */
	public void setRawValues (SymmetricTensor tensor)
	{
		fieldValue = copyOfValue ();
		(fieldValue).setRawValues (tensor);
		setValue (fieldValue);
	}

	/**
	 * Sets the SI values of the SymmetricTensorWithUnits being wrapped by this Field.
	 */
	public void setSIValues (SymmetricTensor tensor)
	{
		fieldValue = copyOfValue ();
		(fieldValue).setSIValues (tensor);
		setValue (fieldValue);
	}

	/**
	 * Returns the tensor of raw values managed by this Field.
	 */
	public SymmetricTensor getRawValues ()
	{
		// A null field value makes this throw a NullPointerException.
		SymmetricTensorWithUnits dwu = getValue ();
		return dwu.getRawValues ();
	}

	/**
	 * Returns the tensor of SI values managed by this Field.
	 */
	public SymmetricTensor getSIValues ()
	{
		SymmetricTensorWithUnits dwu = getValue ();
		return dwu.getSIValues ();
	}

	/**
	 * Returns the units managed by this Field.
	 */
	public Units getUnits ()
	{
		SymmetricTensorWithUnits dwu = getValue ();
		return dwu.getUnits ();
	}

	/**
	 * The formatter reads this to decide how many components parsed input must fill.
	 */
	public int getSymmetricTensorSize ()
	{
		return getRawValues ().size ();
	}
}
