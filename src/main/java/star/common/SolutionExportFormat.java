/*
 * Holds the list of solution export formats and the fixed facts about what each format can write.
 * Each Type constant has an integer code, a localized description and a lower-case extension,
 * which together form a presentation name such as the description followed by " (*.ccm)". The
 * static block fills the per-Type tables in a set order: extensions first, because presentation
 * names read them. It then builds the capability flags and the arrays ordered by Type ordinal.
 * Instance queries answer for the selected element, the static overloads for a given Type, and the
 * index helpers convert between codes, ordinals, names and positions in the visible list.
 */
package star.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An option over Type whose capability queries read static tables keyed by Type. Every table holds
 * all thirteen constants, so only a null Type misses; HashMap then returns null and unboxing it
 * throws NullPointerException.
 */
public class SolutionExportFormat
  extends FlexibleEnumeratedOption<SolutionExportFormat.Type>
{
  /**
   * Two-argument pattern with the description first and the extension second, so CCM renders as
   * its description followed by " (*.ccm)".
   */
  @StarField("%1$s (*.%2$s)")
  private static final String DESC_FORM = Localizer.getField("DESC_FORM");

  /**
   * Number of leading entries kept in the ordinal-ordered arrays when INP is hidden. INP is the
   * thirteenth and last entry, so a count of 12 cuts off exactly that one.
   */
  private static final int ALWAYS_VISIBLE_COUNT = 12;
  /**
   * Mutable switch that Type.INP.isVisible reads on every call, so changing it changes
   * getElements() at once. The *_HIDEINP arrays are built once at class load and do not follow it.
   */
  public static boolean _hideAbaqusInpExport = true;

  /**
   * Declaration order sets ordinals 0–12, which differ from the codes passed to the constructor:
   * CEL is ordinal 4 but code 1. The arrays and presentation indices follow ordinals, while
   * getValue and getTypeFromIndex follow codes.
   */
  public enum Type
    implements Localizable, SerializableEnum
  {
    @StarField("CCM Files") CCM(0),
    @StarField("Ensight Gold Files") CASE(2),
    @StarField("FIELDVIEW Files") FVUNS(3),
    @StarField("Tecplot 360 Files") PLT(6),
    @StarField("Boundary Shell Files") CEL(1),
    @StarField("Boundary Data Files") SBD(5),
    @StarField("RadTherm Patran Neutral Files") NTL(4),
    @StarField("Surface fft Files") TRN(7),
    @StarField("Nastran Load History Files") BDF(9),
    @StarField("CGNS, CFD General Notation System (HDF5) Files") CGNS(10),
    @StarField("CGNS, CFD General Notation System (ADF) Files") CGA(11),
    /**
     * A separate constant from CGNS: both map to extension "cgns", but they have different codes
     * (12 versus 10) and different capability flags.
     */
    @StarField("${Branding.COMPANY_NAME} Virtual.Lab Custom CGNS (HDF5) Files") cgns(12),
    /**
     * The only constant that overrides isVisible; it is hidden while _hideAbaqusInpExport is true,
     * which is the default.
     */
    @StarField("Abaqus Input Files") INP(13) {
      @Override
      public boolean isVisible() {
        return !_hideAbaqusInpExport; }
    };

    private final int value;
    private final String description;

    /**
     * The description is looked up by the constant's name once, at enum construction, and stored,
     * so the text stays fixed for the life of the enum.
     */
    private Type(int v) {
      value = v;
      description = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      // Reads EXTENSIONS through getExtension. The outer static block fills that map before it
      // builds DESCRIPTIONS and DESCRIPTIONS_NAMES, which call this method.
      return String.format(DESC_FORM, description, getExtension());
    }

    public String getExtension() {
      // Both CGNS and cgns return "cgns", so an extension alone does not identify a Type;
      // getExtType parses constant names instead.
      return EXTENSIONS.get(this).toLowerCase();
    }

    public boolean isVisible() {
      return true;
    }
  }

  /**
   * The key identifies the backing client-server object; the selection and the element list come
   * from the superclass.
   */
  public SolutionExportFormat(ClientServerObjectKey key) {
      super(key);
  }

  /**
   * Filled first in the static block. Every presentation name reads this map through getExtension,
   * so it must be complete before DESCRIPTIONS and the name arrays are built.
   */
  private static final Map<Type, String> EXTENSIONS = new HashMap<Type, String>();

  /**
   * Presentation name per Type, computed once at class load; the reverse lookups near the end of
   * the class search its values.
   */
  private static final Map<Type, String> DESCRIPTIONS;

  /**
   * First of the capability tables. Each table gets an entry for all thirteen Types; instance
   * queries key them by the selected element, and static queries by their argument.
   */
  private static final Map<Type, Boolean> SUPPORTS_MESH_ONLY;

  private static final Map<Type, Boolean> SUPPORTS_SOLUTION_ONLY;

  private static final Map<Type, Boolean> SUPPORTS_MESH_AND_SOLUTION;

  private static final Map<Type, Boolean> SUPPORTS_BOUNDARIES;

  private static final Map<Type, Boolean> SUPPORTS_REGIONS;

  private static final Map<Type, Boolean> SUPPORTS_PART_SURFACES;

  private static final Map<Type, Boolean> SUPPORTS_DERIVED_PARTS;

  private static final Map<Type, Boolean> SUPPORTS_DATA_AT_VERTS;

  private static Map<Type, Boolean> SUPPORTS_APPEND_DATA;

  /**
   * Extensions in Type ordinal order, so EXTENSION_NAMES[i] belongs to Type.values()[i]; the
   * _HIDEINP copy keeps the first twelve, leaving out INP.
   */
  public static final String[] EXTENSION_NAMES;

  public static final String[] EXTENSION_NAMES_HIDEINP;

  /**
   * Presentation names in the same ordinal order, with a twelve-entry copy that leaves out INP.
   */
  public static final String[] DESCRIPTIONS_NAMES;

  public static final String[] DESCRIPTIONS_NAMES_HIDEINP;

  /**
   * Integer codes kept beside Type. PST (8) has no Type with that code, so getTypeFromIndex(8)
   * returns null.
   */
  @Deprecated
  public static final int CCM = 0;
  @Deprecated
  public static final int CEL = 1;
  @Deprecated
  public static final int CASE = 2;
  @Deprecated
  public static final int FVUNS = 3;
  @Deprecated
  public static final int NTL = 4;
  @Deprecated
  public static final int SBD = 5;
  @Deprecated
  public static final int PLT = 6;
  @Deprecated
  public static final int TRN = 7;
  @Deprecated
  public static final int PST = 8;
  @Deprecated
  public static final int BDF = 9;
  @Deprecated
  public static final int INP = 10;

  static {
    // Extensions go in before anything calls getExtension or getPresentationName; building
    // DESCRIPTIONS first would hit a missing entry.
    EXTENSIONS.put(Type.CCM, "ccm");
    EXTENSIONS.put(Type.CASE, "case");
    EXTENSIONS.put(Type.FVUNS, "fvuns");
    EXTENSIONS.put(Type.PLT, "plt");
    EXTENSIONS.put(Type.CEL, "cel");
    EXTENSIONS.put(Type.SBD, "sbd");
    EXTENSIONS.put(Type.NTL, "ntl");
    EXTENSIONS.put(Type.TRN, "trn");
    EXTENSIONS.put(Type.BDF, "bdf");
    EXTENSIONS.put(Type.CGNS, "cgns");
    EXTENSIONS.put(Type.CGA, "cga");
    EXTENSIONS.put(Type.cgns, "cgns");
    EXTENSIONS.put(Type.INP, "inp");

    // Each presentation name is built here once, for example CCM's description plus " (*.ccm)".
    DESCRIPTIONS = new HashMap<Type, String>();
    DESCRIPTIONS.put(Type.CCM, Type.CCM.getPresentationName());
    DESCRIPTIONS.put(Type.CASE, Type.CASE.getPresentationName());
    DESCRIPTIONS.put(Type.FVUNS, Type.FVUNS.getPresentationName());
    DESCRIPTIONS.put(Type.PLT, Type.PLT.getPresentationName());
    DESCRIPTIONS.put(Type.CEL, Type.CEL.getPresentationName());
    DESCRIPTIONS.put(Type.SBD, Type.SBD.getPresentationName());
    DESCRIPTIONS.put(Type.NTL, Type.NTL.getPresentationName());
    DESCRIPTIONS.put(Type.TRN, Type.TRN.getPresentationName());
    DESCRIPTIONS.put(Type.BDF, Type.BDF.getPresentationName());
    DESCRIPTIONS.put(Type.CGNS, Type.CGNS.getPresentationName());
    DESCRIPTIONS.put(Type.CGA, Type.CGA.getPresentationName());
    DESCRIPTIONS.put(Type.cgns, Type.cgns.getPresentationName());
    DESCRIPTIONS.put(Type.INP, Type.INP.getPresentationName());

    SUPPORTS_MESH_ONLY = new HashMap<Type, Boolean>();
    SUPPORTS_MESH_ONLY.put(Type.CCM, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.CASE, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.FVUNS, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.PLT, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.CEL, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.SBD, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.NTL, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.TRN, Boolean.valueOf(true));
    // BDF is the only type without mesh-only export.
    SUPPORTS_MESH_ONLY.put(Type.BDF, Boolean.valueOf(false));
    SUPPORTS_MESH_ONLY.put(Type.CGNS, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.CGA, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.cgns, Boolean.valueOf(true));
    SUPPORTS_MESH_ONLY.put(Type.INP, Boolean.valueOf(true));

    SUPPORTS_SOLUTION_ONLY = new HashMap<Type, Boolean>();
    SUPPORTS_SOLUTION_ONLY.put(Type.CCM, Boolean.valueOf(true));
    SUPPORTS_SOLUTION_ONLY.put(Type.CASE, Boolean.valueOf(true));
    SUPPORTS_SOLUTION_ONLY.put(Type.FVUNS, Boolean.valueOf(true));
    SUPPORTS_SOLUTION_ONLY.put(Type.PLT, Boolean.valueOf(true));
    // CEL, SBD, NTL and INP cannot export solution data on its own.
    SUPPORTS_SOLUTION_ONLY.put(Type.CEL, Boolean.valueOf(false));
    SUPPORTS_SOLUTION_ONLY.put(Type.SBD, Boolean.valueOf(false));
    SUPPORTS_SOLUTION_ONLY.put(Type.NTL, Boolean.valueOf(false));
    SUPPORTS_SOLUTION_ONLY.put(Type.TRN, Boolean.valueOf(true));
    SUPPORTS_SOLUTION_ONLY.put(Type.BDF, Boolean.valueOf(true));
    SUPPORTS_SOLUTION_ONLY.put(Type.CGNS, Boolean.valueOf(true));
    SUPPORTS_SOLUTION_ONLY.put(Type.CGA, Boolean.valueOf(true));
    SUPPORTS_SOLUTION_ONLY.put(Type.cgns, Boolean.valueOf(true));
    SUPPORTS_SOLUTION_ONLY.put(Type.INP, Boolean.valueOf(false));

    SUPPORTS_MESH_AND_SOLUTION = new HashMap<Type, Boolean>();
    SUPPORTS_MESH_AND_SOLUTION.put(Type.CCM, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.CASE, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.FVUNS, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.PLT, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.CEL, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.SBD, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.NTL, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.TRN, Boolean.valueOf(true));
    // BDF and INP are the two types without combined mesh-and-solution export.
    SUPPORTS_MESH_AND_SOLUTION.put(Type.BDF, Boolean.valueOf(false));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.CGNS, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.CGA, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.cgns, Boolean.valueOf(true));
    SUPPORTS_MESH_AND_SOLUTION.put(Type.INP, Boolean.valueOf(false));

    SUPPORTS_BOUNDARIES = new HashMap<Type, Boolean>();
    SUPPORTS_BOUNDARIES.put(Type.CCM, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.CASE, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.FVUNS, Boolean.valueOf(false));
    SUPPORTS_BOUNDARIES.put(Type.PLT, Boolean.valueOf(false));
    SUPPORTS_BOUNDARIES.put(Type.CEL, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.SBD, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.NTL, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.TRN, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.BDF, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.CGNS, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.CGA, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.cgns, Boolean.valueOf(true));
    SUPPORTS_BOUNDARIES.put(Type.INP, Boolean.valueOf(true));

    SUPPORTS_REGIONS = new HashMap<Type, Boolean>();
    SUPPORTS_REGIONS.put(Type.CCM, Boolean.valueOf(true));
    SUPPORTS_REGIONS.put(Type.CASE, Boolean.valueOf(true));
    SUPPORTS_REGIONS.put(Type.FVUNS, Boolean.valueOf(true));
    SUPPORTS_REGIONS.put(Type.PLT, Boolean.valueOf(true));
    SUPPORTS_REGIONS.put(Type.CEL, Boolean.valueOf(false));
    SUPPORTS_REGIONS.put(Type.SBD, Boolean.valueOf(false));
    SUPPORTS_REGIONS.put(Type.NTL, Boolean.valueOf(false));
    SUPPORTS_REGIONS.put(Type.TRN, Boolean.valueOf(false));
    SUPPORTS_REGIONS.put(Type.BDF, Boolean.valueOf(true));
    SUPPORTS_REGIONS.put(Type.CGNS, Boolean.valueOf(true));
    SUPPORTS_REGIONS.put(Type.CGA, Boolean.valueOf(true));
    SUPPORTS_REGIONS.put(Type.cgns, Boolean.valueOf(true));
    SUPPORTS_REGIONS.put(Type.INP, Boolean.valueOf(true));

    SUPPORTS_PART_SURFACES = new HashMap<Type, Boolean>();
    SUPPORTS_PART_SURFACES.put(Type.CCM, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.CASE, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.FVUNS, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.PLT, Boolean.valueOf(false));
    // CEL is the only type that accepts part surfaces.
    SUPPORTS_PART_SURFACES.put(Type.CEL, Boolean.valueOf(true));
    SUPPORTS_PART_SURFACES.put(Type.SBD, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.NTL, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.TRN, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.BDF, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.CGNS, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.CGA, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.cgns, Boolean.valueOf(false));
    SUPPORTS_PART_SURFACES.put(Type.INP, Boolean.valueOf(false));

    SUPPORTS_DERIVED_PARTS = new HashMap<Type, Boolean>();
    SUPPORTS_DERIVED_PARTS.put(Type.CCM, Boolean.valueOf(false));
    // Only CASE and TRN accept derived parts.
    SUPPORTS_DERIVED_PARTS.put(Type.CASE, Boolean.valueOf(true));
    SUPPORTS_DERIVED_PARTS.put(Type.FVUNS, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.PLT, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.CEL, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.SBD, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.NTL, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.TRN, Boolean.valueOf(true));
    SUPPORTS_DERIVED_PARTS.put(Type.BDF, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.CGNS, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.CGA, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.cgns, Boolean.valueOf(false));
    SUPPORTS_DERIVED_PARTS.put(Type.INP, Boolean.valueOf(false));

    SUPPORTS_DATA_AT_VERTS = new HashMap<Type, Boolean>();
    SUPPORTS_DATA_AT_VERTS.put(Type.CCM, Boolean.valueOf(false));
    // Only CASE and BDF write data at vertices.
    SUPPORTS_DATA_AT_VERTS.put(Type.CASE, Boolean.valueOf(true));
    SUPPORTS_DATA_AT_VERTS.put(Type.FVUNS, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.PLT, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.CEL, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.SBD, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.NTL, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.TRN, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.BDF, Boolean.valueOf(true));
    SUPPORTS_DATA_AT_VERTS.put(Type.CGNS, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.CGA, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.cgns, Boolean.valueOf(false));
    SUPPORTS_DATA_AT_VERTS.put(Type.INP, Boolean.valueOf(false));

    SUPPORTS_APPEND_DATA = new HashMap<Type, Boolean>();
    SUPPORTS_APPEND_DATA.put(Type.CCM, Boolean.valueOf(true));
    SUPPORTS_APPEND_DATA.put(Type.CASE, Boolean.valueOf(true));
    SUPPORTS_APPEND_DATA.put(Type.FVUNS, Boolean.valueOf(false));
    SUPPORTS_APPEND_DATA.put(Type.PLT, Boolean.valueOf(false));
    SUPPORTS_APPEND_DATA.put(Type.CEL, Boolean.valueOf(false));
    SUPPORTS_APPEND_DATA.put(Type.SBD, Boolean.valueOf(false));
    SUPPORTS_APPEND_DATA.put(Type.NTL, Boolean.valueOf(false));
    SUPPORTS_APPEND_DATA.put(Type.TRN, Boolean.valueOf(true));
    SUPPORTS_APPEND_DATA.put(Type.BDF, Boolean.valueOf(true));
    SUPPORTS_APPEND_DATA.put(Type.CGNS, Boolean.valueOf(true));
    SUPPORTS_APPEND_DATA.put(Type.CGA, Boolean.valueOf(true));
    // Append support differs between CGNS (true) and cgns (false), even though they share an
    // extension.
    SUPPORTS_APPEND_DATA.put(Type.cgns, Boolean.valueOf(false));
    SUPPORTS_APPEND_DATA.put(Type.INP, Boolean.valueOf(false));

    // Listed in declaration order so that the index equals the ordinal, the same order
    // getTypeFromPresentationIndex uses through Type.values().
    EXTENSION_NAMES = new String[] { Type.CCM.getExtension(), 
                                    Type.CASE.getExtension(), 
                                    Type.FVUNS.getExtension(), 
                                    Type.PLT.getExtension(), 
                                    Type.CEL.getExtension(), 
                                    Type.SBD.getExtension(), 
                                    Type.NTL.getExtension(), 
                                    Type.TRN.getExtension(), 
                                    Type.BDF.getExtension(), 
                                    Type.CGNS.getExtension(), 
                                    Type.CGA.getExtension(), 
                                    Type.cgns.getExtension(), 
                                    Type.INP.getExtension() };

    // copyOfRange(…, 0, 12) keeps indices 0–11, that is CCM through cgns, and drops INP at index
    // 12.
    EXTENSION_NAMES_HIDEINP = Arrays.copyOfRange(EXTENSION_NAMES, 0, ALWAYS_VISIBLE_COUNT);

    DESCRIPTIONS_NAMES = new String[] { Type.CCM.getPresentationName(), 
                                       Type.CASE.getPresentationName(), 
                                       Type.FVUNS.getPresentationName(), 
                                       Type.PLT.getPresentationName(), 
                                       Type.CEL.getPresentationName(), 
                                       Type.SBD.getPresentationName(), 
                                       Type.NTL.getPresentationName(), 
                                       Type.TRN.getPresentationName(), 
                                       Type.BDF.getPresentationName(), 
                                       Type.CGNS.getPresentationName(), 
                                       Type.CGA.getPresentationName(), 
                                       Type.cgns.getPresentationName(), 
                                       Type.INP.getPresentationName() };

    DESCRIPTIONS_NAMES_HIDEINP = Arrays.copyOfRange(DESCRIPTIONS_NAMES, 0, ALWAYS_VISIBLE_COUNT);
  }

  @Override
  public List<Type> getElements() {
    // Builds a new list in the superclass's order, keeping only visible types. With the flag at
    // its default of true, INP is left out.
    List<Type> allElements = super.getElements();
    List<Type> visibleElements = new ArrayList<Type>(allElements.size());
    for (Type type : allElements) {
      if (type.isVisible()) {
        visibleElements.add(type);
      }
    }
    return visibleElements;
  }

  /**
   * Answers for the current selection; a null selection unboxes null and throws
   * NullPointerException.
   */
  public boolean supportsMeshOnly() { return SUPPORTS_MESH_ONLY.get(getSelectedElement()).booleanValue(); }

  /**
   * Static form of the same lookup for a given Type; the paired methods below follow this
   * instance/static pattern for each table.
   */
  public static boolean supportsMeshOnly(Type type) {
    return SUPPORTS_MESH_ONLY.get(type).booleanValue();
  }

  public boolean supportsAppendData() {
    return SUPPORTS_APPEND_DATA.get(getSelectedElement()).booleanValue();
  }

  public static boolean supportsAppendData(Type type) {
    return SUPPORTS_APPEND_DATA.get(type).booleanValue();
  }

  public boolean supportsSolutionDataOnly() { return SUPPORTS_SOLUTION_ONLY.get(getSelectedElement()).booleanValue(); }

  public static boolean supportsSolutionDataOnly(Type type)
  {
    return SUPPORTS_SOLUTION_ONLY.get(type).booleanValue();
  }

  public boolean supportsDataAtVertices() {
    return SUPPORTS_DATA_AT_VERTS.get(getSelectedElement()).booleanValue();
  }

  public static boolean supportsDataAtVertices(Type type) {
    return SUPPORTS_DATA_AT_VERTS.get(type).booleanValue();
  }

  public boolean supportsMeshAndSolution() {
    return SUPPORTS_MESH_AND_SOLUTION.get(getSelectedElement()).booleanValue();
  }

  public static boolean supportsMeshAndSolution(Type type) {
    return SUPPORTS_MESH_AND_SOLUTION.get(type).booleanValue();
  }

  public boolean supportsRegions() { return SUPPORTS_REGIONS.get(getSelectedElement()).booleanValue(); }

  public static boolean supportsRegions(Type type)
  {
    return SUPPORTS_REGIONS.get(type).booleanValue();
  }

  public boolean supportsBoundaries() {
    return SUPPORTS_BOUNDARIES.get(getSelectedElement()).booleanValue();
  }

  public static boolean supportsBoundaries(Type type) {
    return SUPPORTS_BOUNDARIES.get(type).booleanValue();
  }

  public boolean supportsDerivedParts() {
    return SUPPORTS_DERIVED_PARTS.get(getSelectedElement()).booleanValue();
  }

  public static boolean supportsDerivedParts(Type type) {
    return SUPPORTS_DERIVED_PARTS.get(type).booleanValue();
  }

  public boolean supportsPartSurfaces() {
    return SUPPORTS_PART_SURFACES.get(getSelectedElement()).booleanValue();
  }

  public static boolean supportsPartSurfaces(Type type) {
    return SUPPORTS_PART_SURFACES.get(type).booleanValue();
  }

  /**
   * Matches the exact constant name, case included: "CGNS" and "cgns" give different Types, while
   * "ccm" has no constant and returns null through the caught IllegalArgumentException. A null
   * argument makes Enum.valueOf throw NullPointerException, which is not caught.
   */
  public static Type getExtType(String ext) {
    try {
	    Type value = Type.valueOf(ext);
      return value == null ? null : value;
    }
    catch (IllegalArgumentException e) {
	  return null;
    }
  }

  /**
   * Returns the cached presentation name, or null for a null Type.
   */
  public static String getDescription(Type type) {
    return DESCRIPTIONS.get(type);
  }

  /**
   * Linear scan of DESCRIPTIONS for an exact presentation-name match. It returns the integer code,
   * not the ordinal: CEL's name yields 1 although CEL is ordinal 4. Unknown or null text yields
   * -1. HashMap iteration order is unspecified, and the first match found wins.
   */
  @Internal
  public static int getDescriptionIndex(String desc) {
    for (Type key : DESCRIPTIONS.keySet()) {
      String value = DESCRIPTIONS.get(key);
      if (value.equals(desc)) {
        return key.value;
      }
    }
    return -1;
  }

  /**
   * Same scan as getDescriptionIndex, but returns the Type itself, or null when no name matches.
   */
  @Internal
  public static Type getDescriptionType(String desc) {
    for (Type key : DESCRIPTIONS.keySet()) {
      String value = DESCRIPTIONS.get(key);
      if (value.equals(desc)) {
        return key;
      }
    }
    return null;
  }

  /**
   * Maps an integer code back to its Type by scanning the keys; for example 7 gives TRN and 13
   * gives INP, while a code with no Type, such as 8, gives null.
   */
  @Internal
  public static Type getTypeFromIndex(int index) {
    for (Type key : DESCRIPTIONS.keySet()) {
      if (key.value == index) {
        return key;
      }
    }
    return null;
  }

  /**
   * Treats index as an ordinal into Type.values(). Any value past INP's ordinal 12 is replaced by
   * cgns's code, which is also 12, so 20 resolves to INP. A negative index throws
   * ArrayIndexOutOfBoundsException.
   */
  @Internal
  public static Type getTypeFromPresentationIndex(int index)
  {
    if (index > Type.INP.ordinal()) {
      index = Type.cgns.value;
    }
    return Type.values()[index];
  }

  /**
   * Finds the position of the selected element in the visible list from getElements(), matching by
   * integer code. Returns -1 when the selection is not in that list, for example INP selected
   * while hidden.
   */
  @Internal
  public int getPresentationIndex() {
    int internalIndex = getSelectedElement().getValue();
    int i = 0;
    for (Type element : getElements()) {
      if (internalIndex == element.getValue()) {
        return i;
      }
      ++i;
    }
    return -1;
  }
}
