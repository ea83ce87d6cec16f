package star.vis;

import java.util.Arrays;

import star.base.neo.ClientServerObject;
import star.common.Boundary;
import star.common.CollectionFilter;
import star.common.CompositePart;
import star.common.Continuum;
import star.common.GeometryPart;
import star.common.GridData;
import star.common.ImportedSurface;
import star.common.ImportedVolume;
import star.common.Part;
import star.common.PartCurve;
import star.common.PartSurface;
import star.common.Region;

/**
 * Filter for selecting valid objects that can be used as the display
 * objects of a <code>PartDisplayer</code>.
 *
 */
@Deprecated
public class PartFilter<T extends ClientServerObject> extends CollectionFilter<T>
{

    public PartFilter()
    {
        // Object classes accepted as display objects of a part displayer.
        super(new Class<?>[] {
                Region.class,
                Boundary.class,
                Part.class,
                Continuum.class,
                ImportedSurface.class,
                ImportedVolume.class,
                GridData.class,
                PartSurface.class,
                PartCurve.class,
                GeometryPart.class});
        // CompositePart is rejected even if it also matches a supported class above.
        setUnsupportedTypes(Arrays.asList(new Class<?>[] {
                CompositePart.class}));
    }

    /**
     * Can be used by subclasses to pass in custom classes
     * For internal use only.
     *
     * @param supportedClasses classes that pass the filter
     */
    public PartFilter(Class<?>... supportedClasses)
    {
        // Sets no unsupported types, so CompositePart is not excluded unless the subclass adds it.
        super(supportedClasses);
    }

}
