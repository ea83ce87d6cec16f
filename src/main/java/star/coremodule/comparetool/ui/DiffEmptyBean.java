package star.coremodule.comparetool.ui;

import star.annotation.Internal;
import star.locale.annotation.StarBean;

/**
 * The place holder on the side of a comparison where an object has no counterpart.
 */
@Internal
@StarBean(display = "")
public class DiffEmptyBean extends EmptyBean {
}
