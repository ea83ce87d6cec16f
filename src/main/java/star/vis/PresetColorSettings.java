/*
 * Holds one ray-trace material reference under a single stored key and exposes it to the property
 * editor as a single-required object selector. The getter builds a selector over the root object,
 * filtered to ray-trace materials, with the stored material preselected. The setter takes the
 * selector's choice back and stores it. Both paths read and write the same key.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Preset Material", hint = "Settings for coloring displayer with preset materials")
public class PresetColorSettings extends ClientServerObject {
  private static final String RAY_TRACE_MATERIAL_KEY = "RayTraceMaterial";

  public PresetColorSettings(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Material", hint = "Color Displayer by Selected Material")
  public ObjectSelectorInput getRayTraceMaterialInput() {
    SelectorDescriptor descriptor =
        new SelectorDescriptor.Builder(RootObject.getInstance(this), FilterModel.RayTraceMaterialFilterModel)
            .selected(getRayTraceMaterial())
            .selectionType(ModelDescriptor.SelectionType.SingleRequired)
            .build();

    return new ObjectSelectorInput(descriptor);
  }

  public void setRayTraceMaterialInput(ObjectSelectorInput v) {
    // Only the first selected instance is considered; an empty selection, or a first item that is
    // not a RayTraceMaterial, yields null, and that null is stored.
    RayTraceMaterial firstElement = v.getSelectedInstances()
        .stream()
        .findFirst()
        .filter(RayTraceMaterial.class::isInstance)
        .map(RayTraceMaterial.class::cast)
        .orElse(null);

    setRayTraceMaterial(firstElement);
  }

  public RayTraceMaterial getRayTraceMaterial() {
    return (RayTraceMaterial) getClientServerObject(RAY_TRACE_MATERIAL_KEY);
  }

  public void setRayTraceMaterial(RayTraceMaterial rtm) {
    set(RAY_TRACE_MATERIAL_KEY, rtm);
  }
}
