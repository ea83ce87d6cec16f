/*
 * Package-private contract that turns a resource path into a Swing image icon.
 */
package star.common.ui;

import javax.swing.ImageIcon;

interface IconLoader {

    ImageIcon loadIcon(String resource);
}
