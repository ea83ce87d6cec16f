/*
 * Holds a displayer's advanced rendering settings as a client-server object, storing each value
 * under a string tag read with getBoolean or getDouble and written with set. It owns one child
 * materials object looked up by name, which is listed as a child only when the parent displayer
 * asks for a per-displayer advanced material. The child also gets its own journal expression so
 * scripted access can reach it through this object.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

//------------------------------------------------------------------------------
/** Graphical Effects for Advanced Rendering Capabilities
 *
 */
@StarBean(display="Advanced Rendering Effects",
          hint="Graphical Effects for Advanced Rendering Capabilities",
          visualId="AdvancedRenderingPropertiesIcon")
public class AdvancedRenderingEffects
  extends ClientServerObject
{
  //============================================================================
  public AdvancedRenderingEffects(ClientServerObjectKey key)
  {
    // The key identifies the server-side object whose tagged values the getters and setters read
    // and write.
    super(key);
  }

  //============================================================================
  /** Enable surface shadows of geometry
   */
  @StarBeanProperty(display="Enable Shadows",
                    hint="Enable shadows on the surface of the displayer")
  public boolean getEnableSurfaceShadows() {
    // Reads the same tag that the setter writes.
    return getBoolean(ENABLE_SURFACE_SHADOWS_TAG);
  }

  //============================================================================
  public void setEnableSurfaceShadows(boolean v) {
    set(ENABLE_SURFACE_SHADOWS_TAG, v);
  }

  //============================================================================
  /** Scale for how sharp a shadow will appear (smaller the number, softer the edges)
   */
  @StarBeanProperty(display="Directional Light Shadow Sharpness",
                    hint="How sharp a shadow appears when being lit by directional lights, with smaller numbers giving softer edges",
                    expert=true,
                    booleanValues={@StarBeanProperty.BooleanValue(key="Use_Slider", value=true)})
  @StarBeanBounded(min=0.0, max=1.0)
  public double getShadowSharpness() {
    // The getter returns the stored value as is; the 0 to 1 range comes from the annotation, with
    // 0.2 giving softer shadow edges than 0.9.
    return getDouble(SHADOW_SHARPNESS_TAG);
  }

  //============================================================================
  public void setShadowSharpness(double v) {
    set(SHADOW_SHARPNESS_TAG, v);
  }

  //============================================================================
  /** Set the geometry in the displayer to cast advanced effects such as
      reflections, refractions, shadows cast onto other surfaces in the
      Advanced Rendering part of the scene.
   */
  @StarBeanProperty(display="Casts Effects",
                    hint="Geometry in displayer casts shadows, reflections, refractions, etc. onto surfaces",
                    expert=true)
  public boolean getEnableSecondaryRayInteraction() {
    // When true, geometry in this displayer can cast shadows, reflections and refractions onto
    // other surfaces.
    return getBoolean(ENABLE_SECONDARY_RAY_TAG);
  }

  //============================================================================
  public void setEnableSecondaryRayInteraction(boolean v) {
    set(ENABLE_SECONDARY_RAY_TAG, v);
  }

  //============================================================================
  public AdvancedRenderingMaterials getAdvancedRenderingMaterials()
  {
    // Fetched by child name and cast, so the child registered under that name must be an
    // AdvancedRenderingMaterials.
    return (AdvancedRenderingMaterials) getClientServerObject("AdvancedRenderingMaterials");
  }

  //============================================================================
  public void notifyChildrenChanged(NeoProperty args)
  {
    // The argument is not used; observers are told the children changed so they can query
    // getChildren again.
    getChangedObservable().notifyObservers();
  }

  //============================================================================
  /* From NeoObjectManager */
  @Override
  public boolean isEmpty()
  {
    // Always non-empty, even when getChildren returns no objects because the parent displayer does
    // not request the materials.
    return false;
  }

  //============================================================================
  /* From NeoJournaled */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // For the materials child the expression becomes this object's journal symbol followed by
    // ".getAdvancedRenderingMaterials()".
    String j = asJournalSymbol() + ".";
    if (child==getAdvancedRenderingMaterials()) {
      j += "getAdvancedRenderingMaterials()";
    } else {
      // Any other child uses the superclass expression, replacing the prefix built above.
      j = super.journalChild(child);
    }
    return j;
  }

  //============================================================================
  /* From NeoObjectManager */
  @Override
  public Collection<Object> getChildren()
  {
    ArrayList<Object> objects = new ArrayList<>();

    // The parent must be a Displayer or null; any other parent type fails the cast.
    final Displayer displayer=(Displayer)getParent();
    // With no parent, or when the displayer does not ask for per-displayer materials, the returned
    // list is empty.
    if (displayer != null && displayer.addPerDisplayerAdvancedMaterial()) {
        objects.add(getAdvancedRenderingMaterials());
    }

    return objects;
  }
  //============================================================================
  public static final String ENABLE_SURFACE_SHADOWS_TAG="EnableSurfaceShadows";
  /**
   * Tag under which the shadow sharpness value is stored.
   */
  public static final String SHADOW_SHARPNESS_TAG="ShadowSharpness";
  /**
   * Tag for the flag that lets geometry cast secondary effects onto surfaces.
   */
  public static final String ENABLE_SECONDARY_RAY_TAG="EnableSecondaryRayInteraction";
}
