package star.base.neo;

import javax.swing.JPanel;

/**
 * The base class for a panel implementing a basic selector.
 */
public abstract class NeoBasicSelectorPanel extends JPanel
                                            implements NeoBasicSelector
{
}
