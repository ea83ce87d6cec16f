/*
 * Adds only a menu label to NewObjectAction; all behaviour is inherited.
 */
package star.base.report.ui;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;

@StarAction(
    display = "New Fast Fourier Transform Cross-Spectrum"
)
public class CreateCrossFtDataSetFunctionAction extends NewObjectAction
{

}
