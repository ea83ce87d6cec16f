/*
 * Maintains an ordered list of alpha control points for a colour bar widget; the list itself is
 * inherited from ControlPointWidget. A new point is placed by position. Before the first point or
 * after the last, it copies the alpha of the nearest end point. Between two neighbours, it is an
 * interpolated point inserted between them. setValueArray replaces the whole list from a flat
 * vector of position/alpha pairs.
 */
package star.vis.ui;

import star.base.neo.DoubleVector;

//------------------------------------------------------------------------------
public class AlphaControlPointWidget extends ControlPointWidget<AlphaControlPoint>
{
    //--------------------------------------------------------------------------
    public AlphaControlPointWidget(ColorBarWidget parentWidget,
        AlphaControlPoint startPoint, AlphaControlPoint endPoint,
        ArrowDirection arrowDirection
    ) {
        super(parentWidget, startPoint, endPoint, arrowDirection);
    }

    //--------------------------------------------------------------------------
    @Override
    public AlphaControlPoint addControlPoint(double position)
    {
        // When there are no points yet, the first one gets alpha 0.0 at the requested position.
        if(_controlPoints.isEmpty())
        {
            AlphaControlPoint newPoint = new AlphaControlPoint(0.0, position);

            _controlPoints.addFirst(newPoint);

            return newPoint;
        }
        else if(position <= _controlPoints.getFirst().getPosition())
        {
            // A position at or before the first point becomes the new first entry and copies the
            // alpha of the old first point.
            AlphaControlPoint first = _controlPoints.getFirst();

            AlphaControlPoint newPoint = new AlphaControlPoint(first.getAlpha(),
                position);

            _controlPoints.addFirst(newPoint);

            return newPoint;
        }
        else if(position >= _controlPoints.getLast().getPosition())
        {
            // The same rule applies at the far end: the new last point copies the alpha of the old
            // last point.
            AlphaControlPoint last = _controlPoints.getLast();

            AlphaControlPoint newPoint = new AlphaControlPoint(last.getAlpha(),
                position);

            _controlPoints.addLast(newPoint);

            return newPoint;
        }

        // Scans adjacent pairs for the one that brackets the position. For example, with points at
        // 0.2 and 0.6, position 0.4 matches at i = 1, and the interpolated point is inserted at
        // index 1, between them.
        for(int i = 1; i < _controlPoints.size(); i++)
        {
            AlphaControlPoint point1 = _controlPoints.get(i - 1);
            AlphaControlPoint point2 = _controlPoints.get(i);

            if(point1.getPosition() <= position && point2.getPosition() >= position)
            {
                AlphaControlPoint newPoint= AlphaControlPoint.getInterpolatedControlPoint(point1, point2, position);

                _controlPoints.add(i, newPoint);

                return newPoint;
            }
        }

        // should never get here
        return null;
    }

    //--------------------------------------------------------------------------
    public void setValueArray(DoubleVector alphas)
    {
        // A vector of odd length is ignored, and the existing points are kept.
        if(alphas.size() % 2 != 0) return;
        
        int numAlphas = alphas.size() / 2;

        _controlPoints.clear();

        for(int i = 0; i < numAlphas; i++)
        {
            // Entry 2i is the position and entry 2i+1 is the alpha, each clamped to [0, 1]. For
            // example, the pair (0.5, 1.3) gives position 0.5 with alpha 1.0. Points are added in
            // the order given, without sorting.
            double alpha = Math.min(1.0, Math.max(0.0, alphas.elementAt(i * 2 + 1).doubleValue()));
            double pos = Math.min(1.0, Math.max(0.0, alphas.elementAt(i * 2).doubleValue()));

            _controlPoints.add(new AlphaControlPoint(alpha, pos));
        }
    }
}
