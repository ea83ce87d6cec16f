/*
 * Orders objects by name and then by geometry kind. Each compare call takes the numeric-name
 * result from the parent comparator. When both arguments are GeometryObjects, it replaces any
 * proxy with the part it ultimately derives from and lets the kind decide. Names break ties only
 * when both sides are the same kind.
 */
package star.common;

import star.base.neo.NumericNameComparator;

public class GeometryObjectProxyComparator extends NumericNameComparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        // Name order is the fallback and is kept only when neither kind test below fires, such as
        // two surfaces or two parts.
        int base = super.compare(o1, o2);
        if (o1 instanceof GeometryObject && o2 instanceof GeometryObject)
        {
            // A proxy is ranked as the GeometryPart at the end of its derived-from chain, so
            // proxies sort together with real parts.
            GeometryObject go1 = o1 instanceof GeometryObjectProxy ?
                    ((GeometryObjectProxy)o1).getPartUltimatelyDerivedFrom() : (GeometryObject)o1;
            GeometryObject go2 = o2 instanceof GeometryObjectProxy ?
                    ((GeometryObjectProxy)o2).getPartUltimatelyDerivedFrom() : (GeometryObject)o2;

            // The first test that fires wins, giving the order: other objects, then surfaces,
            // curves, points and parts last. For example, a surface against a curve gets -1, so
            // the surface comes first.
            if (go1 instanceof GeometryPart && !(go2 instanceof GeometryPart))
            {
                base = 1;
            }
            else if (go2 instanceof GeometryPart && !(go1 instanceof GeometryPart))
            {
                base = -1;
            }
            else if (go2 instanceof PartPoint && !(go1 instanceof PartPoint))
            {
                base = -1;
            }
            else if (go1 instanceof PartPoint && !(go2 instanceof PartPoint))
            {
                base = 1;
            }
            else if (go2 instanceof PartCurve && !(go1 instanceof PartCurve))
            {
                base = -1;
            }
            else if (go1 instanceof PartCurve && !(go2 instanceof PartCurve))
            {
                base = 1;
            }
            else if (go2 instanceof PartSurface && !(go1 instanceof PartSurface))
            {
                base = -1;
            }
            else if (go1 instanceof PartSurface && !(go2 instanceof PartSurface))
            {
                base = 1;
            }
        }
        return base;
    }
}
