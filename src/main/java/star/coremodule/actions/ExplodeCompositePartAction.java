/*
 * Explodes the selected composite parts after two checks. First, checkForReferenceObjects throws a
 * UserException naming the first part that is still in use. Second, the user must answer Yes to a
 * confirmation whose wording depends on whether one part or several are selected. The explode
 * itself runs in a SimulationLockOperation that calls explode on the first part with the whole
 * list.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JOptionPane;

import star.base.neo.ClientServerObject;
import star.base.neo.UserException;
import star.common.CompositePart;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

@StarAction(display="&Explode")
public class ExplodeCompositePartAction extends ActiveSimulationAction
{
	@StarField("Confirm explode part")
	private final static String EXPLODE_WARN_MSG_TITLE = Localizer.getField("EXPLODE_WARN_MSG_TITLE");

	@StarField("Confirm explode parts")
	private final static String EXPLODES_WARN_MSG_TITLE = Localizer.getField("EXPLODES_WARN_MSG_TITLE");


	@StarField("Are you sure you want to explode this part?")
	private final static String EXPLODE_WARN_MSG = Localizer.getField("EXPLODE_WARN_MSG");

	@StarField("Are you sure you want to explode these parts?")
	private final static String EXPLODES_WARN_MSG = Localizer.getField("EXPLODES_WARN_MSG");


	public void setEnabled(boolean v)
	{
		if (! v)
		{
			super.setEnabled(v);
		}
		else
		{
			super.setEnabled(! lookupObjects(CompositePart.class).isEmpty());
		}
	}



	public void performAction()
	{
		Collection<CompositePart> c = lookupObjects(CompositePart.class);

		checkForReferenceObjects(c);

		// The message and title are singular or plural by count: 1 part gives EXPLODE_WARN_MSG, 3
		// give EXPLODES_WARN_MSG. Only YES proceeds; No or closing the dialog does nothing.
		if (JOptionPane.showConfirmDialog(null,
											(c.size() == 1 ?
													EXPLODE_WARN_MSG :
														EXPLODES_WARN_MSG),
											(c.size() == 1 ?
													EXPLODE_WARN_MSG_TITLE :
														EXPLODES_WARN_MSG_TITLE),
											JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)

		{
			new ExplodeCompositeOperation(getSimulationProcessObject(),
							c).execute();
		}
	}


    @StarOperation(title="Explode Composite Parts")
    private class ExplodeCompositeOperation extends SimulationLockOperation
    {
    	private Vector<CompositePart> _toExplode;
    	
    	public ExplodeCompositeOperation(SimulationProcessObject spo,
    					Collection<CompositePart> toExplode)
		{
			super(spo);
			// The selection is copied into a Vector at construction, so the operation keeps the
			// parts chosen when it was created.
			_toExplode = new Vector<CompositePart>(toExplode);
		}
    			
		@Override
		protected void performAction()
		{
			// One call on the first part handles the whole batch, including that part.
			_toExplode.firstElement().explode(_toExplode);
			
		}
    }




	@StarField("%1$s is being used by %2$s and cannot be exploded.")
	private final static String OBJECT_IN_USE_BY_ONE = Localizer.getField("OBJECT_IN_USE_BY_ONE");

	@StarField("%1$s is being used by %2$s and %3$s and cannot be exploded.")
	private final static String OBJECT_IN_USE_BY_TWO = Localizer.getField("OBJECT_IN_USE_BY_TWO");

	@StarField("%1$s is being used by %2$s and %3$d other objects and cannot be exploded.")
	private final static String OBJECT_IN_USE_BY_MANY = Localizer.getField("OBJECT_IN_USE_BY_MANY");

	@StarField("%1$s is in use and cannot be exploded.")
	private final static String OBJECT_IN_USE = Localizer.getField("OBJECT_IN_USE");

	/**
	 * Throws on the first part that is in use.
	 */
	protected void checkForReferenceObjects(Collection<CompositePart> v)
	{
		// Stops at the first part in use; later parts are not examined.
		for(CompositePart obj : v)
		{
			if (obj.inUse())
			{
				Vector<ClientServerObject> refs = obj.getReferences();
				// Used as is when the reference list is empty, so the message just says the part
				// is in use.
				String msg = String.format(OBJECT_IN_USE, obj);
				if(refs.size() == 1)
				{
					// A reference is named by its simple class name, a space, and its toString; a
					// class Foo whose toString is bar gives "Foo bar".
					String r = refs.get(0).getClass().getSimpleName() +
								" " + refs.get(0).toString();
					msg = String.format(OBJECT_IN_USE_BY_ONE, obj, r);
				}
				else if(refs.size() == 2)
				{
					String r1 = refs.get(0).getClass().getSimpleName() +
								" " + refs.get(0).toString();
					String r2 = refs.get(1).getClass().getSimpleName() +
								" " + refs.get(1).toString();
					msg = String.format(OBJECT_IN_USE_BY_TWO, obj, r1, r2);
				}
				else if(refs.size() > 1)
				{
					// Only three or more references reach this branch, because two are handled
					// above; with 5 references the first is named and 4 others are counted.
					String r = refs.get(0).getClass().getSimpleName() +
								" " + refs.get(0).toString();
					msg = String.format(OBJECT_IN_USE_BY_MANY, obj, r, refs.size() - 1);
				}

				// Throws for any part in use, which ends performAction before the confirmation
				// dialog appears.
				throw new UserException(msg);
			}
		}
	}


}
