/*
 * Maintains a list of color control points kept in order of position, and rebuilds it from flat
 * vectors of four values per point. New points copy the color of the nearest end point, or are
 * interpolated between the two neighbours in the parent widget's color space.
 */
package star.vis.ui;

import star.base.neo.DoubleVector;

/**
 * ControlPointWidgets that deal with colormaps Points that have colors and
 * positions. The control points are passed as flat vectors
 * 
 */
public class ColorControlPointWidget extends ControlPointWidget<ColorControlPoint> {
	public ColorControlPointWidget(ColorBarWidget parentWidget,
			ColorControlPoint startPoint, ColorControlPoint endPoint,
			ArrowDirection arrowDirection) {
		super(parentWidget, startPoint, endPoint, arrowDirection);
	}

	@Override
	public ColorControlPoint addControlPoint(double position) {
		// With no points yet, a black point at the given position becomes the only entry.
		if (_controlPoints.isEmpty()) {
			ColorControlPoint newPoint = new ColorControlPoint(0.0, 0.0, 0.0,
					position);
			_controlPoints.addFirst(newPoint);
			return newPoint;
		} else if (position <= _controlPoints.getFirst().getPosition()) {
			// A point at or before the first one takes the first point's color and is prepended,
			// so the end color is unchanged.
			ColorControlPoint first = _controlPoints.getFirst();
			ColorControlPoint newPoint = new ColorControlPoint(first.getRed(),
					first.getGreen(), first.getBlue(), position);
			_controlPoints.addFirst(newPoint);
			return newPoint;
		} else if (position >= _controlPoints.getLast().getPosition()) {
			ColorControlPoint last = _controlPoints.getLast();
			ColorControlPoint newPoint = new ColorControlPoint(last.getRed(),
					last.getGreen(), last.getBlue(), position);
			_controlPoints.addLast(newPoint);
			return newPoint;
		} else {
			// Position now lies strictly inside the range, and inserting at i keeps the list
			// ordered by position.
			for (int i = 1; i < _controlPoints.size(); ++i) {
				ColorControlPoint point1 = _controlPoints.get(i - 1);
				ColorControlPoint point2 = _controlPoints.get(i);

				// find the pair of percentages that this coordinate is between
				if (point1.getPosition() <= position
						&& point2.getPosition() >= position) {
					ColorControlPoint newPoint = ColorControlPoint
							.getInterpolatedControlPoint(point1, point2,
									position, this
											._parentWidget.getColorspace(), 2);
					_controlPoints.add(i, newPoint);
					return newPoint;
				}
			}
		}
		// Reached only when no adjacent pair brackets the position.
		return null;
	}
	
	public void setValueArray(DoubleVector colors) {
		//it is invalid if there are not a multiple of four values
		if(colors.size() % 4 != 0) {
			return;
		}

		// Each group is position, red, green, blue, each clamped to 0..1; e.g. {0.5, 1.2, 0, 0}
		// becomes a red point at 0.5.
		int numColors = colors.size() / 4;
		// The old points are dropped only after the size check passes, and the new points are kept
		// in input order without sorting.
		_controlPoints.clear();
		for(int i = 0; i < numColors; ++i) {
			double red = Math.min(1.0, Math.max(0.0, colors.elementAt(i*4 + 1)));
			double green = Math.min(1.0, Math.max(0.0, colors.elementAt(i*4 + 2)));
			double blue = Math.min(1.0, Math.max(0.0, colors.elementAt(i*4 + 3)));
			double pos = Math.min(1.0, Math.max(0.0, colors.elementAt(i*4)));
			_controlPoints.add(new ColorControlPoint(red,green,blue,pos));
		}
	}
}
