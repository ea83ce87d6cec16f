/*
 * Describes whether a surface mesh widget subset holds faces or edges, as an enumerated option
 * whose nested Type enum gives each choice a fixed integer value and a localized display name. The
 * deprecated int constants carry the same 0 and 1 values as Type.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SurfaceMeshWidgetSubsetModeType extends EnumeratedOption<SurfaceMeshWidgetSubsetModeType.Type>
    {
    /**
     * Whether the subset will be of faces
     */
    @Deprecated
    public static final int FACES  = 0;

    /**
     * Whether the subset will be of edges
     */
    @Deprecated
    public static final int EDGES  = 1;

    public enum Type implements Localizable, SerializableEnum
        {
        @StarField("Faces")
        FACES ( 0 ),

        @StarField("Edges")
        EDGES ( 1 );

        private final int value;
        private final String presentationName;

        Type(int value)
            {
            this.value = value;
            // The display name is looked up once per constant, keyed by its constant name such as
            // FACES, when the enum class is initialized.
            this.presentationName = Localizer.getField(this.name());
            }

        @Override
        public int getValue()
            {
            return this.value;
            }

        @Override
        public String getPresentationName()
            {
            return this.presentationName;
            }
        }

    public SurfaceMeshWidgetSubsetModeType(ClientServerObjectKey key)
        {
        super(key);
        }
    }
