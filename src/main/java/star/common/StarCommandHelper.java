package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;

public class StarCommandHelper
{
  private static final String BOUNDARIES = "Boundaries";
  private static final String INTERFACES = "Interfaces";
  private static final String REGIONS = "Regions";
  private static final String FEATURECURVES = "FeatureCurves";
  private static final String FIELDFUNCTIONS = "FieldFunctions";
  private static final String PARTS = "Parts";
  private static final String PART_SURFACES = "PartSurfaces";
  private static final String PART_CURVES = "PartCurves";
  private static final String PART_POINTS = "PartPoints";
  private static final String GEOMETRY_OBJECTS = "GeometryObjects";
  private static final String COORD_SYSTEMS = "CoordinateSystems";
  private static final String NAMED_OBJECTS = "NamedObjects";
  private static final String TAGS = "Tags";
  private static final String TAGGABLES = "Taggables";

  /**
   * A Vector is passed through unchanged. Any other collection is copied into a new Vector, which
   * keeps its iteration order.
   */
  private static <T extends NeoJournableArgument> void addClientServerObjectsToProperties(NeoProperty props, Collection<? extends T > objects, String propkey) 
  {
    if (Vector.class.isInstance(objects)) {
      NeoCommandHelper.addClientServerObjectsTo(props, propkey, (Vector<? extends NeoJournableArgument>)objects);
    }
    else {
      NeoCommandHelper.addClientServerObjectsTo(props, propkey, new Vector<T>(objects));
    }
  }

  /**
   * This function adds the passed in regions to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param regions Collection of regions to add to the NeoProperty.
   */
  public static void addRegionsTo(NeoProperty props, Collection<? extends Region> regions)
  {
    addClientServerObjectsToProperties(props, regions, REGIONS );
  }

  /**
   * This function adds the passed in interfaces to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param ifaces Collection of interfaces to be added to the NeoProperty.
   */
  public static void addInterfacesTo(NeoProperty props, Collection<? extends Interface> ifaces)
  {
    addClientServerObjectsToProperties(props, ifaces, INTERFACES);
  }

  /**
   * This function adds the passed in boundaries to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param boundaries Collection of boundaries to be added to the NeoProperty.
   */
  public static void addBoundariesTo(NeoProperty props, Collection<? extends Boundary> boundaries)
  {
    addClientServerObjectsToProperties(props, boundaries, BOUNDARIES);
  }

  /**
   * This function adds the passed in feature curves to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param featureCurves Collection of feature curves to be added to the NeoProperty.
   */
  public static void addFeatureCurvesTo(NeoProperty props, Collection<? extends FeatureCurve> featureCurves)
  {
    addClientServerObjectsToProperties(props, featureCurves, FEATURECURVES);
  }

  /**
   * This function retrieves boundaries from a NeoProperty.
   *
   * @param props NeoProperty that holds the boundaries.
   * @param sim The simulation object which holds the boundaries.
   *
   * @return A collection of all boundaries registered in the props.
   */
  public static Collection<Boundary> getBoundariesFrom(NeoProperty props, Simulation sim)
  {
    // Keys are read from the same "Boundaries" entry that addBoundariesTo writes, and are resolved
    // through the simulation's object registry.
    List<ClientServerObjectKey> boundaryKeys = props.getObjectKeyVector(BOUNDARIES, sim.getObjectRegistry());
    final int size = boundaryKeys.size();
    Collection<Boundary> boundaries = new ArrayList<>(size);

    for (ClientServerObjectKey k : boundaryKeys)
    {
      // If a key under "Boundaries" resolves to an object that is not a Boundary, this cast throws
      // ClassCastException.
      Boundary aBoundary = (Boundary)k.getObject();
      boundaries.add(aBoundary);
    }
    return boundaries;
  }

  /**
   * This function retrieves regions from a NeoProperty.
   *
   * @param props NeoProperty that holds the regions.
   * @param sim The simulation object which holds the regions.
   *
   * @return A collection of all regions registered in the props.
   */
  public static Collection<Region> getRegionsFrom(NeoProperty props, Simulation sim)
  {
    // Regions come back in the order their keys were stored.
    List<ClientServerObjectKey> regionKeys = props.getObjectKeyVector(REGIONS, sim.getObjectRegistry());
    Collection<Region> regions = new ArrayList<>();

    for (int i=0; i<regionKeys.size(); i++)
    {
      regions.add((Region)regionKeys.get(i).getObject());
    }
    return regions;
  }

  /**
   * Adds parts into the NeoProperties.
   *
   * @param props NeoProperty that is to receive the information.
   * @param parts Collection of parts to add into NeoProperties.
   */
  public static void addPartsTo(NeoProperty props, Collection<? extends GeometryPart> parts)
  {
    // Both part adders write under the same "Parts" key, so either of them can supply parts for
    // the same command argument.
    addClientServerObjectsToProperties(props, parts, PARTS);
  }

  /**
   * Adds a collection of parts, possibly of differing types, into NeoProperty.
   *
   * @param props NeoProperty that is to be populated with parts.
   * @param parts A Collection of parts to be added to NeoProperty.
   */
  public static void addDerivedPartsTo(NeoProperty props, Collection<? extends Part> parts)
  {
    // Same key as addPartsTo. The wider Part bound lets a mixed collection of parts be stored
    // under one argument.
    addClientServerObjectsToProperties(props, parts, PARTS);
  }

  /**
   * This function adds the passed in part surfaces to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param partSurfaces Collection of part surfaces to be added to the NeoProperty.
   */
  public static void addPartSurfacesTo(NeoProperty props, Collection<? extends PartSurface> partSurfaces)
  {
    addClientServerObjectsToProperties(props, partSurfaces, PART_SURFACES);
  }

  /**
   * This function adds the passed in part curves to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param partCurves Collection of part curves to be added to the NeoProperty.
   */
  public static void addPartCurvesTo(NeoProperty props, Collection<? extends PartCurve> partCurves)
  {
    addClientServerObjectsToProperties(props, partCurves, PART_CURVES);
  }

  /**
   * This function adds the passed in part points to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param partPoints Collection of part points to be added to the NeoProperty.
   */
  public static void addPartPointsTo(NeoProperty props, Collection<? extends PartPoint> partPoints)
  {
    addClientServerObjectsToProperties(props, partPoints, PART_POINTS);
  }

  /**
   * This function adds the passed in geometry objects to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param geometryObjects Collection of geometry objects to be added to the NeoProperty.
   */
  public static void addGeometryObjectsTo(NeoProperty props, Collection<? extends GeometryObject> geometryObjects)
  {
    addClientServerObjectsToProperties(props, geometryObjects, GEOMETRY_OBJECTS);
  }

  /**
   * This function adds the passed in coordinate systems to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param coordSystems Collection of coordinate systems to be added to the NeoProperty.
   */
  public static void addCoordinateSystemsTo(NeoProperty props, Collection<? extends CoordinateSystem> coordSystems)
  {
    addClientServerObjectsToProperties(props, coordSystems, COORD_SYSTEMS);
  }

  /**
   * This function adds the passed in objects to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param nobjects Collection of named objects to be added to the NeoProperty.
   */
  public static void addNamedObjectsTo(NeoProperty props, Collection<? extends NamedObject> nobjects)
  {
    addClientServerObjectsToProperties(props, nobjects, NAMED_OBJECTS);
  }

  /**
   * This function adds the passed in tags to the NeoProperty.
   *
   * @param props NeoProperty that is to receive the information.
   * @param tags Collection of Tag objects.
   */
  public static void addTagsTo(NeoProperty props, Collection<? extends Tag> tags)
  {
    addClientServerObjectsToProperties(props, tags, TAGS);
  }

  /**
   * This function adds the passed in FieldFunctions to the NeoProperty.
   *
   * @param props NeoProperty to add them to.
   * @param functions Field functions to add.
   */
  public static void addFieldFunctionsTo(NeoProperty props, Collection<? extends FieldFunction> functions)
  {
    addClientServerObjectsToProperties(props, functions, FIELDFUNCTIONS);
  }
}
