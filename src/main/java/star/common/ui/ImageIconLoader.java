/*
 * Default IconLoader backed by the NetBeans image utilities; the true flag requests localized
 * variants of the resource.
 */
package star.common.ui;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

class ImageIconLoader implements IconLoader
{

    @Override
    public ImageIcon loadIcon(String resource) {
        return ImageUtilities.loadImageIcon(resource, true);
    }

}
