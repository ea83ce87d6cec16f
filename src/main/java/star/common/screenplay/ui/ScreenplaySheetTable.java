package star.common.screenplay.ui;

import javax.swing.UIManager;

import org.openide.explorer.propertysheet.SheetCellRenderer;
import org.openide.explorer.propertysheet.SheetTable;

/**
 * Property sheet table whose cell renderer amber-colors screenplay-driven properties. The served
 * platform lets no class extend its SheetTable, so a sheet's own table is given this renderer.
 */
public class ScreenplaySheetTable
{
    static {
        // Make sure the UI manager has initialized itself.
        UIManager.get("nb.propertysheet");
    }

    /**
     * Gives the table the renderer below in place of its standard one.
     */
    public static void install(SheetTable table)
    {
        table.renderer = createRenderer(table);
    }

    /**
     * Replaces the standard cell renderer so that animated properties are highlighted while a
     * screenplay is active.
     */
    protected static SheetCellRenderer createRenderer(SheetTable table)
    {
        return new ScreenplayPropSheetRenderer(true, table.getReusablePropertyEnv(),
                table.getReusablePropertyModel());
    }
}
