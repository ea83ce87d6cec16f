/*
 * Base class for rendering materials, each held under a material manager. It fixes seven integer
 * type codes and display names, plus the "Name" and "Type" keys that exported material files use.
 * getProperties writes the presentation name under "Name", and setPropertiesSilently reads it
 * back. Subclasses that extend this pair keep a file they write readable on import.
 */
package star.vis;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.SimulationObject;
import star.locale.annotation.StarBean;

@StarBean(display = "Ray Trace Material", hint = "Material interface for photorealistic rendering")
public abstract class RayTraceMaterial extends SimulationObject {
    /**
     * Identifies ray trace materials in AWT data transfer.
     */
    public static final DataFlavor RTM_FLAVOR = new DataFlavor(RayTraceMaterial.class, "RayTraceMaterial");
    /**
     * createRenderingMaterialSilently dispatches on these type codes. Exported files carry them
     * as "Type", so renumbering would recreate the wrong kind on import.
     */
    public static final int SIMPLE = 0;
    public static final int FRESNEL = 1;
    public static final int METAL = 2;
    public static final int SIMPLE_METAL = 3;
    public static final int MATTE = 4;
    public static final int EMISSIVE = 5;
    public static final int THIN_FRESNEL = 6;
    public static final String SIMPLE_NAME = "Non-Physical";
    public static final String FRESNEL_NAME = "Transparent Body";
    public static final String METAL_NAME = "Metal";
    public static final String SIMPLE_METAL_NAME = "Metallic";
    public static final String MATTE_NAME = "Matte";
    public static final String EMISSIVE_NAME = "Light-Emitting";
    public static final String THIN_FRESNEL_NAME = "Transparent";
    public static final String KEY_NAME = "Name";
    public static final String KEY_TYPE = "Type";

    public RayTraceMaterial(final ClientServerObjectKey key) {
        super(key);
    }

    public RayTraceMaterialManager getManager() {
        // The cast assumes the parent is always a RayTraceMaterialManager. Any other parent throws
        // ClassCastException.
        return (RayTraceMaterialManager)this.getParent();
    }

    @Deprecated
    public void setAsUserMaterial() {
    }

    @Deprecated
    public boolean isUserMaterial() {
        // This deprecated method always answers true, and setAsUserMaterial does nothing, so every
        // material counts as a user material.
        return true;
    }

    public ArrayList<String> getProps() {
        return new ArrayList<String>();
    }

    public void getProperties(final NeoProperty props) {
        // This uses the KEY_NAME key, which setPropertiesSilently and the manager's import both
        // read.
        props.put("Name", this.getPresentationName());
    }

    public void setPropertiesSilently(final NeoProperty props) {
        // Sets the presentation name through setSilently rather than the public setter.
        this.setSilently("PresentationName", props.getString("Name"));
    }
}
