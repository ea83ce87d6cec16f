/*
 * Tree node for a block-mapped boundary group that exposes the group's parts for display and lets
 * a boundary be linked into those parts by pasting. createPasteTypes offers a link paste only for
 * a boundary from this node's simulation that the part group reports as valid. When run, the paste
 * checks the simulation again and then adds the boundary to the parts.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.openide.util.datatransfer.PasteType;

import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.ui.NamedObjectNode;
import star.common.BlockMappedBoundaryGroup;
import star.common.Boundary;
import star.common.Displayable;
import star.common.PartGroup;
import star.common.SimulationObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PartGroupProvider;

public class BlockMappedBoundaryGroupNode
  extends NamedObjectNode implements PartGroupProvider, Displayable
{
  public BlockMappedBoundaryGroupNode(BlockMappedBoundaryGroup boundaries)
    throws IntrospectionException
  {
    super(boundaries, false);
    _mainObj = boundaries;
  }

  public boolean canDestroyNode() {
    return true;
  }

  // PartGroupProvider interface

  @Override
  public PartGroup getPartGroup() {
    return _mainObj.getParts();
  }

  @Override
  public Collection<NamedObject> getObjectsToDisplay()
  {
    return getPartGroup().getObjects();
  }

  @Override
  protected void createPasteTypes(final Transferable t, final List<PasteType> pasteTypes)
  {
    // The inherited paste types are collected first, and the link entry is appended after them.
    super.createPasteTypes(t, pasteTypes);

    try {
      if (t.isDataFlavorSupported(BoundaryNode.BOUNDARY_FLAVOR)) {
        final Boundary bnd =
          (Boundary) t.getTransferData(BoundaryNode.BOUNDARY_FLAVOR);

				// Boundaries from another simulation are never offered here, and the part group's
				// isValid check filters the rest.
				if (bnd.getSimulation() == getSimulation()) {
					if (getPartGroup().isValid(bnd))
						pasteTypes.add(new PartPasteType(bnd));
				}
      }
    }
    catch (Exception e) {
      // If reading the transferable fails, the error is printed and only the link entry is left
      // out.
      e.printStackTrace();
    }
  }

	// paste type that links a boundary into the part group

	private class PartPasteType extends PasteType
	{
		private SimulationObject _pasteNode;

		public PartPasteType(SimulationObject pasteNode) {
			_pasteNode = pasteNode;
		}

		public String getName() {
			return LINK_LABEL;
		}

		@Override
		public Transferable paste()
			throws IOException
		{
			// The simulations are compared again when the paste runs, and a mismatch throws
			// NeoException before any part is added.
			if (getSimulation() != _pasteNode.getSimulation())
				throw new NeoException("Simulations must match");

			getPartGroup().addPart(_pasteNode);

			// Returning null leaves the clipboard contents as they were.
			return null;
		}
	}

	@StarField("Link Part")
	private final static String LINK_LABEL = Localizer.getField("LINK_LABEL");
  private BlockMappedBoundaryGroup _mainObj;

}
