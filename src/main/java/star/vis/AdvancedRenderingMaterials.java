/*
 * Holds the material effect chosen for advanced rendering and one settings child per effect type,
 * each fetched from the client-server object by its key. The current effect mode decides which
 * single settings object getChildren returns, so changing the mode changes which child is listed.
 * journalChild maps any of the six settings objects back to the getter call that reaches it. The
 * enum carries each mode's integer value, a localized display name and an icon loaded once when
 * the enum is initialised.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.ProvidesIcon;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Advanced Rendering Materials", hint = "Material Effects for Advanced Rendering Capabilities")
public class AdvancedRenderingMaterials extends ClientServerObject {
    /**
     * Format for icon resource paths; the enum fills %s with each constant's visual id, so
     * METALLIC loads star/coremodule/icons/AdvancedRenderingSimpleMetalMaterialTypeIcon.png.
     */
    private static String PATH_FMT = "star/coremodule/icons/%s.png";

    public AdvancedRenderingMaterials(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The integer values 0 to 5 follow declaration order and are what getValue reports; FRESNEL
     * and THIN_FRESNEL share one icon file and differ only by display name.
     */
    public enum AdvancedRenderingEffectsMode implements Localizable, ProvidesIcon, SerializableEnum
    {
        @StarField("Non-Physical")
        DEFAULT(0, "AdvancedRenderingSimpleMaterialTypeIcon"),
        @StarField("Metallic")
        METALLIC(1, "AdvancedRenderingSimpleMetalMaterialTypeIcon"),
        @StarField("Matte")
        MATTE(2, "AdvancedRenderingMatteMaterialTypeIcon"),
        @StarField("Transparent Body")
        FRESNEL(3, "AdvancedRenderingFresnelMaterialTypeIcon"),
        @StarField("Light-Emitting")
        EMISSIVE(4, "LightNodeIcon"),
        @StarField("Transparent")
        THIN_FRESNEL(5, "AdvancedRenderingFresnelMaterialTypeIcon");

        private final int value;
        private final String presentationName;
        private final ImageIcon icon;

        private AdvancedRenderingEffectsMode(int value, String visualId) {
            this.value = value;
            // The icon is loaded once per constant during enum initialisation and then reused by
            // getIcon.
            this.icon = ImageUtilities.loadImageIcon(String.format(PATH_FMT, visualId), true);
            // The display name is resolved from the constant name at construction and cached for
            // getPresentationName.
            this.presentationName = Localizer.getField(this.name());
        }
        public int getValue() { return this.value; }
        public String getPresentationName() {
            return this.presentationName;
        }
        public ImageIcon getIcon() {
            return this.icon;
        }
    }

    @StarBeanProperty(display = "Effect", hint = "Add special rendering effects")
    public AdvancedRenderingEffectsMode getAdvancedRenderingEffectMode() {
        // The mode is stored under the key AdvancedRenderingEffectMode; getChildren and the
        // deprecated accessors all read it through this getter.
        return getEnum("AdvancedRenderingEffectMode", AdvancedRenderingEffectsMode.class);
    }

    public void setAdvancedRenderingEffectMode(AdvancedRenderingEffectsMode v) {
        set("AdvancedRenderingEffectMode", v);
    }

    /**
     * Deprecated alias that forwards to the current getter; the setter below does the same for the
     * setter.
     */
    @Deprecated
    @Internal
    public AdvancedRenderingEffectsMode getAdvancedRenderingEffectsModeEnum() {
        return getAdvancedRenderingEffectMode();
    }

    @Deprecated
    @Internal
    public void setAdvancedRenderingEffectsModeEnum(AdvancedRenderingEffectsMode v) {
        setAdvancedRenderingEffectMode(v);
    }

    /**
     * Each settings getter returns the child stored under its key cast to its type, so a child of
     * another type at that key throws ClassCastException.
     */
    public DefaultMaterialEffectSettings getDefaultMaterialEffectSettings() {
        return (DefaultMaterialEffectSettings) this.getClientServerObject("DefaultMaterialEffectSettings");
    }

    public MetallicEffectSettings getMetallicEffectSettings() {
        return (MetallicEffectSettings) this.getClientServerObject("MetallicEffectSettings");
    }

    public MatteEffectSettings getMatteEffectSettings() {
        return (MatteEffectSettings) this.getClientServerObject("MatteEffectSettings");
    }

    public FresnelEffectSettings getFresnelEffectSettings() {
        return (FresnelEffectSettings) this.getClientServerObject("FresnelEffectSettings");
    }

    public ThinFresnelEffectSettings getThinFresnelEffectSettings() {
        return (ThinFresnelEffectSettings) this.getClientServerObject("ThinFresnelEffectSettings");
    }

    public EmissiveEffectSettings getEmissiveEffectSettings() {
        return (EmissiveEffectSettings) this.getClientServerObject("EmissiveEffectSettings");
    }

    /**
     * Any child change, whatever the argument, is reported to this object's observers as a change
     * of this object.
     */
    public void notifyChildrenChanged(NeoProperty args) {
        this.getChangedObservable().notifyObservers();
    }

    /**
     * Always reports non-empty, even though getChildren returns an empty list if the mode is null.
     */
    public boolean isEmpty() {
        return false;
    }

    public Collection<Object> getChildren() {
        ArrayList<Object> objects = new ArrayList<>();
        // Exactly one settings child is listed, chosen by the current mode: EMISSIVE yields a
        // single EmissiveEffectSettings, and a null mode yields an empty list. The mode is re-read
        // for each comparison.
        if (this.getAdvancedRenderingEffectMode() == AdvancedRenderingEffectsMode.DEFAULT) {
            objects.add(this.getDefaultMaterialEffectSettings());
        } else if (this.getAdvancedRenderingEffectMode() == AdvancedRenderingEffectsMode.METALLIC) {
            objects.add(this.getMetallicEffectSettings());
        } else if (this.getAdvancedRenderingEffectMode() == AdvancedRenderingEffectsMode.MATTE) {
            objects.add(this.getMatteEffectSettings());
        } else if (this.getAdvancedRenderingEffectMode() == AdvancedRenderingEffectsMode.FRESNEL) {
            objects.add(this.getFresnelEffectSettings());
        } else if (this.getAdvancedRenderingEffectMode() == AdvancedRenderingEffectsMode.EMISSIVE) {
            objects.add(this.getEmissiveEffectSettings());
        } else if (this.getAdvancedRenderingEffectMode() == AdvancedRenderingEffectsMode.THIN_FRESNEL) {
            objects.add(this.getThinFresnelEffectSettings());
        }
        return objects;
    }

    public String journalChild(ClientServerObject child) {
        // Builds a journal expression such as <symbol>.getMatteEffectSettings() by matching the
        // child by identity against each settings object in turn.
        String j = this.asJournalSymbol() + ".";
        if (child == this.getDefaultMaterialEffectSettings()) {
            j = j + "getDefaultMaterialEffectSettings()";
        } else if (child == this.getMetallicEffectSettings()) {
            j = j + "getMetallicEffectSettings()";
        } else if (child == this.getMatteEffectSettings()) {
            j = j + "getMatteEffectSettings()";
        } else if (child == this.getFresnelEffectSettings()) {
            j = j + "getFresnelEffectSettings()";
        } else if (child == this.getEmissiveEffectSettings()) {
            j = j + "getEmissiveEffectSettings()";
        } else if (child == this.getThinFresnelEffectSettings()) {
            j = j + "getThinFresnelEffectSettings()";
        } else {
            // For any other child the prefix is discarded and the parent class's journal text is
            // used as is.
            j = super.journalChild(child);
        }

        return j;
    }
}
