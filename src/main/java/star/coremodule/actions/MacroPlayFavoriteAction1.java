/*
 * Favorite macro slot 1, keeping its own settings and icon by class name.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;

@StarAction(display = "Play Favorite Macro")
public class MacroPlayFavoriteAction1 extends MacroPlayFavoriteAction {
}
