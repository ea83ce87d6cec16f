package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enumerated values that controls the behavior regarding coloring by color-mode in Nodes of the data tree.
 *
 */
  public enum PartColorMode implements Localizable, SerializableEnum
  {
      /**
       * Color parts and their surfaces according to the first non-default color they find.
       */
      @StarField("Type (Default)") DEFAULT(0),

      /**
       * Color part surfaces based on their region ancestry.
       */
      @StarField("Distinguish Regions") DR(2),

      /**
       * Color part surfaces based on their geometry part ancestors using region ancestry.
       */
      @StarField("Region Type") RT(3),

      /**
       *  Color part surfaces according to their geometry part ancestors.
       */
      @StarField("Distinguish Inputs") DP(4),

      /**
       * Color by a constant color.
       */
      @StarField("Constant") CONSTANT(1),

      /**
       * Color using settings from <code>PresetColorSettings</code>.
       */
      @StarField("Preset Material") PRESET(5),

      /**
       * Color using settings from <code>PartColorSettings</code>.
       */
      @StarField("Geometry Part") PART(6);

      /**
       * This is the serialized code, not the ordinal. CONSTANT is 1 but declared fifth, so
       * constants may be reordered. Each number must stay fixed and unique.
       */
      private final int value;
      private final String presentationName;

      private PartColorMode(int s)
      {
          this.value = s;
          // The display name is looked up once per constant, at class initialization, keyed by the
          // constant's name.
          presentationName = Localizer.getField(name());
      }
      @Override
     public int getValue()
     {
         return value;
     }
      @Override
     public String getPresentationName()
     {
         return presentationName;
     }
  }
