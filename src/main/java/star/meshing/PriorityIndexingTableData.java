/*
 * Adapts priority data into a Swing table model whose rows each hold a deletion check box, a
 * one-based priority number and a bracketed list of part names. The constructor hands
 * _tableEntries to setDataVector, so the base model's dataVector and _tableEntries are the same
 * row vector. setPriorityData rebuilds it wholesale, createEmptyEntry appends to it, sortByIndex
 * reorders it, and getValueAt reads it back through dataVector. Each row is a Vector sized to the
 * header count and indexed by the column constants.
 */
package star.meshing;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.base.neo.NamedObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.ui.PriorityIndexingTable;

// Table model listing each priority entry together with its set of parts
public class PriorityIndexingTableData extends DefaultTableModel
{
	/**
	 * Header and label texts are looked up from the localizer by field name, and the annotation
	 * supplies the default wording.
	 */
	@StarField("Priority") public static final String PRIO_PRIORITY = Localizer.getField("PRIO_PRIORITY");
	@StarField("Part Set") public static final String PART_GROUP     = Localizer.getField("PART_GROUP");
	@StarField("Delete")  public static final String DELETE_PRIORITY = Localizer.getField("DELETE_PRIORITY");
	@StarField("...")        public static final String SELECTOR_BUTTON = Localizer.getField("SELECTOR_BUTTON");
	
	/**
	 * Positions of the values inside each row Vector; setPriorityData, createEmptyEntry and the
	 * comparator all index rows with these.
	 */
	public final static int kCheckBoxColumn = 0;
	public final static int kPriorityColumn = 1;
	public final static int kPartGroupColumn = 2;
	public final static int kPartIdColumn = 3;
			
	Vector _columnNames;
	Vector _tableEntries = null;
	
	SurfaceMeshWidgetBase _widget;
	
	public PriorityIndexingTableData(SurfaceMeshWidgetBase widget)
	{
		_widget = widget;
		
		_columnNames = new Vector();
		
		// An empty header leaves column 0 untitled but still counts it, so every row is sized to
		// three cells.
		_columnNames.add( new String( "" ) ); // will contain the check box
		_columnNames.add( new String(PRIO_PRIORITY) );
		_columnNames.add( new String(PART_GROUP) );
		
		_tableEntries = new Vector();
		setDataVector(_tableEntries, _columnNames);
	}

	/**
	 * Rebuilds every row from priorityData. Priority numbers come from list position, not from a
	 * stored value, so the row at index i gets i+1.
	 */
	public void setPriorityData(PriorityIndexingTable.PriorityIndexingData priorityData, int colWidth)
	{
		int size = priorityData.size();
		
		if( _tableEntries == null )
			_tableEntries = new Vector(size);
		
		// reset the size and repopulate
		_tableEntries.clear();
		
		// make sure there is enough memory
		if( size > _tableEntries.size() )
			_tableEntries.setSize(size);
		
		// After clear and setSize every slot is null, so each pass creates a fresh row Vector
		// before filling it.
		for( int i = 0; i < size; i++ )
		{
			Vector entry = (Vector) _tableEntries.elementAt(i);
			
			if( entry == null )
			{
				entry = new Vector();
				entry.setSize(_columnNames.size());
				_tableEntries.setElementAt(entry, i);
			}
			
			Vector pairs = priorityData.getPriorityData();
			
			PriorityIndexingTable.PriorityPartsPair pair = (PriorityIndexingTable.PriorityPartsPair)pairs.elementAt(i);
			Vector parts = pair.getParts();
			
			// Joins presentation names with comma and space inside brackets: parts A and B give
			// "[A, B]", and no parts give "[]".
			String str = "[";
			for( int j = 0; j < parts.size(); j++ )
			{
				NamedObject obj = (NamedObject)parts.elementAt(j);
				
				str += obj.getPresentationName();
				
				if( j != parts.size() - 1 )
					str += ", ";
			}
			
			str += "]";
			
			entry.setElementAt(pair.getDeletionMark(), kCheckBoxColumn);
			// The value is boxed to an Integer, which the sorting comparator casts back.
			entry.setElementAt(i+1, kPriorityColumn );
			entry.setElementAt(str, kPartGroupColumn );
		}
		
		if( size < _tableEntries.size() )
			_tableEntries.setSize(size);
	}
	
	/**
	 * Appends one blank row numbered priorityData.size() (for example 4 when priorityData holds
	 * four entries) and notifies listeners of an insert at the new last index.
	 */
	public void createEmptyEntry(PriorityIndexingTable.PriorityIndexingData priorityData)
	{
		// Growing by one leaves a null slot at the end, which the null check below fills with a
		// new three-cell row.
		_tableEntries.setSize(_tableEntries.size()+1);
		Vector entry = (Vector)_tableEntries.lastElement();
		
		if( entry == null )
		{
			entry = new Vector(_columnNames.size());
			entry.setSize(_columnNames.size());
		}
		
		// A new row starts unmarked, with no parts.
		entry.setElementAt( Boolean.FALSE, kCheckBoxColumn );
		entry.setElementAt( priorityData.size(), kPriorityColumn );
		entry.setElementAt( "[]", kPartGroupColumn );

		_tableEntries.setElementAt(entry, _tableEntries.size()-1);

		this.fireTableRowsInserted(_tableEntries.size()-1, _tableEntries.size()-1);
	}
	
	@Override
	public Class getColumnClass(int c)
	{
		// The column type is taken from row 0. With no rows, or a null cell, the column reports
		// String. A Boolean in column 0 lets a JTable draw it as a check box.
		final Object obj = getValueAt(0, c);
		return obj == null ? String.class : obj.getClass();
	}
	
	@Override
	public Object getValueAt(int row, int col)
	{
		// Rows or columns beyond the stored data yield null instead of an exception, which
		// getColumnClass depends on when the table is empty.
		if( row < dataVector.size() )
		{
			Vector rowEntry = dataVector.elementAt(row);
			
			if( rowEntry != null && col < rowEntry.size() )
				return rowEntry.elementAt(col);
		}
		
		return null;
	}
	
	@Override
	public boolean isCellEditable( int row, int col )
	{
		return true;
	}
	
	/**
	 * Sort the rows in ascending or descending order based on their priority index
	 * Note: In this case, kPriorityColumn is the sorting column
	 * @param ascending
	 */
	public void sortByIndex( boolean ascending )
	{
		// Every row must hold an Integer in kPriorityColumn, or the comparator's cast fails.
		if( _tableEntries != null )
			Collections.sort(_tableEntries, new sortByIndexComparator(ascending));
	}
	
	private class sortByIndexComparator implements Comparator<Vector>
	{
		boolean _ascending = true;
		public sortByIndexComparator( boolean ascending )
		{
			_ascending = ascending;
		}

		public int compare( Vector entry1, Vector entry2 )
		{
			// Descending order negates the ascending result: priorities 1 and 3 compare as -1
			// ascending and as 1 descending.
			if( _ascending )
				return ((Integer)entry1.elementAt(kPriorityColumn)).compareTo((Integer)entry2.elementAt(kPriorityColumn));
			else
				return -((Integer)entry1.elementAt(kPriorityColumn)).compareTo((Integer)entry2.elementAt(kPriorityColumn));
		}
	}
}
