/*
 * A deprecated transfer selector whose title and inner panel come from BoundaryPatchSelectorPanel.
 */
package star.common.ui;

import star.coremodule.ui.TransferSelector;

@Deprecated
public class BoundaryPatchTransferSelector extends TransferSelector {

    public BoundaryPatchTransferSelector() {
        super(BoundaryPatchSelectorPanel.TITLE, new BoundaryPatchSelectorPanel());
    }

}
