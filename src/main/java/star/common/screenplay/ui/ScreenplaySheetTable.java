package star.common.screenplay.ui;

import javax.swing.UIManager;

import org.openide.explorer.propertysheet.SheetCellRenderer;
import org.openide.explorer.propertysheet.SheetTable;

/**
 * Property sheet table whose cell renderer amber-colors screenplay-driven properties.
 */
public class ScreenplaySheetTable extends SheetTable
{
    static {
        // Make sure the UI manager has initialized itself.
        UIManager.get("nb.propertysheet");
    }

    /**
     * Replaces the standard cell renderer so that animated properties are highlighted while a
     * screenplay is active.
     */
    protected SheetCellRenderer createRenderer()
    {
        return new ScreenplayPropSheetRenderer(true, getReusablePropertyEnv(),
                getReusablePropertyModel());
    }
}
