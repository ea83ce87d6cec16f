/*
 * Declares one method through which an implementor supplies its icon.
 */
package star.common;

import javax.swing.ImageIcon;

public interface ProvidesIcon 
{
    ImageIcon getIcon();
}
