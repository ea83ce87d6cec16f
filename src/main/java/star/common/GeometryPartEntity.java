package star.common;

import javax.swing.ImageIcon;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.ui.ObjectIconFactory;
import star.locale.annotation.StarBeanProperty;

/**
 *
 * <p>
 * An entity belonging to a geometry part.
 * </p>
 *
 */
public abstract class GeometryPartEntity extends GeometryObject implements
GeometryPartProvider, Selectable, Queryable, SimulationProvider, ProvidesIcon, VolumeSelectable {

  /**
   * Same delimiter as GeometryPart, so an entity path simply extends its part's path.
   */
  private static final String PART_PATH_DELIM = "|";

  public GeometryPartEntity(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returns an enum describing the source object to use for getting a proper cache image.
   *
   * @return GeometryObjectSource
   */
  public GeometryObjectSource getSourceForIcon() {
    // The stored integer is mapped to the enum by GeometryObjectSource.intToEnum.
    return GeometryObjectSource.intToEnum(getInt("SourceForIcon"));
  }

  /**
   * Get fully qualified path.
   *
   * @param delim use this delimiter for paths
   * @return a long path to the entity.
   */
  public String getFullPathInHierarchy(String delim) {
    // Requires an owning part. For example, part path "Body|Fin" and entity "Inlet" give
    // "Body|Fin|Inlet".
    String path = getPart().getFullPathInHierarchy(delim);
    path += delim + getPresentationName();
    return path;
  }

  /**
   * Returns path string.
   *
   * @return a long path to the entity delimited by the default delimiter.
   *  "|"
   */
  public String getFullPathInHierarchy() {
    return getFullPathInHierarchy(PART_PATH_DELIM);
  }

  /**
   * @return The geometry part this entity belongs to
   */
  @Override
  public abstract GeometryPart getPart();

  /**
   *
   * @return The simulation this object belongs to
   */
  @Override
  public Simulation getSimulation() {
    return this.getPart().getSimulation();
  }

  /**
   * {@inheritDoc}
   *
   * @return GeometryObject for current GeometryPartEntity.
   */
  @Override
  public NamedObject getVolumeObject() {
    // The owning part stands in as the volume object for its entity.
    return this.getPart();
  }

  /**
   * Returns the index of this part
   *
   * @return the part id
   */
  @StarBeanProperty(readOnly = true, display = "Index",
      hint = "Part index", expert = true)
  public int getIndex() {
    return getInt("Index");
  }

  protected ImageIcon getPrimaryIcon() {
    return ObjectIconFactory.getInstance().getObjectIcon(this);
  }

  /**
   * @see PartBoundary.getBoundariesInRegionFilterModel
   */
  public FilterModel getBoundariesInRegionFilterModel() {
    // Entities of a dummy part get an empty filter model
    if (getPart().isDummy()) {
      // Checked on every call, so the model follows the owning part's current dummy flag.
      return FilterModel.EmptyFilterModel;
    } else {
      return FilterModel.BoundaryPartEntitiesAvailableForStaticAssignementFilterModel;
    }
  }


}
