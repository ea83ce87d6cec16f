/*
 * Top-level idealization manager that adds a priority-ordered group of idealizations used when
 * choosing regions. The priority list is read as a copy of the group's objects and written back by
 * replacing the group's contents. The editor annotation tells the list editor to use each
 * idealization's PartGroup property. The manager also exposes its child count as a displayed
 * property and journals the group child by its getter.
 */
package star.common;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ui.DynamicQueryGroupListEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Idealizations", hint = "Manages Idealizations that encode transformation from idealized geometry to real geometry")
public class IdealizationManager extends IdealizationManagerBase implements ToolsManager {
   /**
    * Tag under which the priority group child is stored.
    */
   private static final String REGIONS_PROPERTY_GROUP = "RegionsPropertyGroup";

   public IdealizationManager(ClientServerObjectKey key) {
      super(key);
   }

   public IdealizationPartsDynamicQueryGroup getRegionsPropertyGroup() {
      return (IdealizationPartsDynamicQueryGroup)this.getClientServerObject("RegionsPropertyGroup");
   }

   @StarBeanProperty(display = "Region selection priority", hint = "Priority order of idealizations when selecting regions", editor = DynamicQueryGroupListEditor.class, stringValues = {@StarBeanProperty.StringValue(key = "PropertyKey", value = "PartGroup")})
   public List<Idealization> getRegionsPropertyGroupInput() {
      // Because this is a copy, reordering the returned list does not change the group until it is
      // passed back through the setter.
      return new ArrayList(this.getRegionsPropertyGroup().getObjects());
   }

   public void setRegionsPropertyGroupInput(List<Idealization> idealizations) {
      this.getRegionsPropertyGroup().setObjects(idealizations);
   }

   @StarBeanProperty(display = "Idealizations", hint = "Number of idealizations")
   public int getChildrenCount() {
      return super.getChildrenCount();
   }

   public String journalChild(ClientServerObject child) {
      String j = this.asJournalSymbol() + ".";
      if (child == this.getRegionsPropertyGroup()) {
         j = j + "getRegionsPropertyGroup()";
      } else {
         j = super.journalChild(child);
      }

      return j;
   }
}
