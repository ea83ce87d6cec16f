/*
 * Keeps two process-wide sets of data flavors, single and multi, which code registers through
 * static methods and reads back later. Duplicates collapse because both are hash sets, and the
 * getters return the live sets themselves rather than copies.
 */
package star.base.neo.ui;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DataFlavorRegistry
{

    public static void registerRenderWindowDataFlavor( DataFlavor dataFlavor )
    {
        dataFlavors.add( dataFlavor );
    }

    public static void registerRenderWindowMultiFlavor( DataFlavor dataFlavor )
    {
        multiFlavors.add( dataFlavor );
    }

    public static Collection<DataFlavor> getRenderWindowDataFlavors()
    {
        return dataFlavors;
    }


    public static Collection<DataFlavor> getRenderWindowMultiFlavors()
    {
        return multiFlavors;
    }

    private static Set<DataFlavor> dataFlavors = new HashSet<>();
    private static Set<DataFlavor> multiFlavors = new HashSet<>();
}
