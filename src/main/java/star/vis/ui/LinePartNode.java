/*
 * Tree node for a LinePart, built by PartNode and declaring RangeProvider without adding members
 * of its own.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.LinePart;
import star.vis.RangeProvider;

/**
 * The node for a LinePart.
 */
public class LinePartNode extends PartNode implements RangeProvider {
  public LinePartNode(LinePart aPart) throws IntrospectionException {
    super(aPart);
  }
}
