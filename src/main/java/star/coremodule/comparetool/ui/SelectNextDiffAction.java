package star.coremodule.comparetool.ui;

import javax.swing.JTree;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Action to select the next difference from the current location
 */
@Internal
public class SelectNextDiffAction extends SelectDiffAction {

	/**
	 * Localized label, also used to build the shortcut hint tooltip.
	 */
	@StarField("Select Next Difference")
	private static final String SELECT_NEXT_DIFFERENCE = Localizer.getField("SELECT_NEXT_DIFFERENCE");
	
	/**
	 * Constructor
	 * @param tree the tree this action operates on
	 */
	public SelectNextDiffAction(JTree tree) {
		super(tree, SelectionType.NEXT, SELECT_NEXT_DIFFERENCE);
	}

}
