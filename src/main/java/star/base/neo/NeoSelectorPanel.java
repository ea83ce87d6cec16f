package star.base.neo;

import javax.swing.JPanel;

/**
 *
 *
 * An abstract class for the NeoSelector interface so we can get views out of the model
 * in our implementations of NeoSelector.
 *
 */
public abstract class NeoSelectorPanel extends JPanel implements
		NeoSelector {

}
