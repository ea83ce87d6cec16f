package star.coremodule.comparetool.ui;

import javax.swing.JTree;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Action to select the last difference in the tree
 */
@Internal
public class SelectLastDiffAction extends SelectDiffAction {

	/**
	 * Localized label, also used to build the shortcut hint tooltip.
	 */
	@StarField("Select Previous Difference")
	private static final String SELECT_PREVIOUS_DIFFERENCE = Localizer.getField("SELECT_PREVIOUS_DIFFERENCE");
	
	/**
	 * Constructor
	 * @param tree the tree this action operates on
	 */
	public SelectLastDiffAction(JTree tree) {
		super(tree, SelectionType.LAST, SELECT_PREVIOUS_DIFFERENCE);
	}

}
