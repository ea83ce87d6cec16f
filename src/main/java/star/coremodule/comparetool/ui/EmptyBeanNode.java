package star.coremodule.comparetool.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import org.openide.util.ImageUtilities;

import star.coremodule.StarBeanNode;

/**
 * Visualization of the empty bean used as a place holder within the comparison results
 */
public class EmptyBeanNode extends StarBeanNode {

	/**
	 * Constructor
	 * @param emptyBean the empty bean to represent
	 * @throws IntrospectionException
	 */
	public EmptyBeanNode(EmptyBean emptyBean) throws IntrospectionException {
		super(emptyBean);
	}

	@Override
	protected Image getUndecoratedIcon(int type) {
		// Always the same blank icon, whatever icon type is requested.
		return ImageUtilities.loadImage("star/coremodule/icons/blank.png");
	}
}
