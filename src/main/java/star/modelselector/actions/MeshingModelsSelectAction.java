/*
 * Runs the same continuum models selection as its parent, shown under a meshing-specific menu
 * label.
 */
package star.modelselector.actions;

import star.locale.annotation.StarAction;

@StarAction(display = "Select Meshing Models...")
public class MeshingModelsSelectAction extends ContinuumModelsSelectAction {}
