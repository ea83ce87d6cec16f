package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * The part subgroupings of a part-groupable model part (region, boundary, interface).
 */
@StarBean(display = "Part Subgroupings", hint = "Part subgroupings")
public class PartGroupingManager extends ClientServerObjectManager<PartGrouping> {

  /**
   * Default names of a new subgrouping and of its default subgroup.
   */
  @StarField("Subgrouping")
  public static final String GROUPING = Localizer.getField("GROUPING");
  @StarField("Default")
  public static final String DEFAULT_GROUP = Localizer.getField("DEFAULT_GROUP");

  public PartGroupingManager(ClientServerObjectKey key) {
    super(key);
  }

  public PartGroupableModelPart getModelPart() {
    return (PartGroupableModelPart) getParent();
  }

  /**
   * Shown with the label its model part gives to its subgroupings, e.g. "Part Subgroupings" for a
   * region or "Contact Subgroupings" for a boundary interface.
   */
  @Override
  public String getPresentationName() {
    return getModelPart().getGroupingLabel();
  }

  /**
   * Creates a subgrouping named with the localized default name and journals it.
   */
  public PartGrouping createNewGrouping() {
    NeoProperty args = new NeoProperty();
    args.put("Name", GROUPING);
    args.put("DefaultGroupName", DEFAULT_GROUP);
    NeoProperty response = execute("CreateNewPartGrouping", args);
    PartGrouping created = (PartGrouping) response.getObjectKey("PartGrouping", getObjectRegistry()).getObject();
    methodToJournal("createNewGrouping", created, PartGrouping.class);
    return created;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return PartGrouping.class;
  }
}
