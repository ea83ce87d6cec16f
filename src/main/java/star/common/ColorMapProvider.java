package star.common;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Supplier;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.vis.ColorMap;
import star.vis.LookupTable;
import star.vis.LookupTableManager;
import star.vis.UserLookupTable;

/**
 * Interface that provides access to the ColorMap properties,
 * for objects that have a ColorMap.
 */
@Internal
public interface ColorMapProvider {

  @Internal
  public final static String LOOKUPTABLE_TAG = "LookupTable";

  /**
   * Returns null when no manager is available, and setDefaultLookupTable then changes nothing.
   */
  public LookupTableManager hasLookupTableManager();
  public LookupTable getLookupTable();
  public void setLookupTable(LookupTable lookupTable);

  // colorMapIdSupplier gives the color map id to use when the default
  // color map property has no "Index" entry.
  public default void setDefaultLookupTable(Supplier<NeoProperty> defaultColorMapPropertySupplier,
                                            Supplier<Integer> colorMapIdSupplier) {
    Objects.requireNonNull(defaultColorMapPropertySupplier);
    Objects.requireNonNull(colorMapIdSupplier);

    final NeoProperty prop = defaultColorMapPropertySupplier.get();
    ColorMap cMap;
    // A property that cannot build a ColorMap is not fatal: cMap stays null and the id-based
    // search below is used instead.
    try {
      cMap = new ColorMap(prop);
    }
    catch (Exception e) {
      cMap = null;
    }
    LookupTableManager manager = hasLookupTableManager();
    if (manager != null) {
      final Collection<LookupTable> lookupTables = manager.getLookupTables();

      if (cMap != null) {
        // Check for matching lookup table
        for (LookupTable l : lookupTables) {
          // An equal color map reuses that table rather than creating a duplicate.
          if (l.getColorMap().equals(cMap)) {
            setLookupTable(l);
            return;
          }
        }
        // With no match, a new user table is created silently from the same property.
        UserLookupTable l = manager.createLookupTableSilent();
        l.setPropertiesSilent(prop);
        setLookupTable(l);
      }
      else {
        int colorMapId;
        if (prop.containsKey("Index"))
          colorMapId = prop.getInt("Index");
        else
          colorMapId = colorMapIdSupplier.get();

        for (LookupTable l : lookupTables) {
          // Only non-user tables are matched by id; if none matches, the first table is taken.
          if (!l.isUser() && l.getColorMapId() == colorMapId) {
            setLookupTable(l);
            return;
          }
        }
        // Last resort... just take the first
        setLookupTable(lookupTables.iterator().next());
      }
    }
  }
}
