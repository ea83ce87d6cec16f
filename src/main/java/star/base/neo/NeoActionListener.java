/*
 * Action listener base that runs subclass-specific handling and reports any NeoException through
 * the shared error manager instead of letting it propagate.
 */
package star.base.neo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class NeoActionListener implements ActionListener {

    protected abstract void executeSpecific(ActionEvent evt);

    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            executeSpecific(evt);
        } catch (NeoException e) {
            NeoErrorManager.getSingleton().notify(e);
        }
    }
}
