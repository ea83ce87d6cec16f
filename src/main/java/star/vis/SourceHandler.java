package star.vis;

import java.util.Collection;

import star.base.neo.NamedObject;
import star.common.DataSource;
import star.common.DataSourceManager;
import star.common.Representation;

public interface SourceHandler
{

    /**
     * Returns the list of available sources which the handler can use to compute derived quantities.
     * @return Set of available sources.
     */
    public Collection<NamedObject> getAvailableSources();

    /**
     * Returns whether the handler can provide data for the derived quantity passed in.
     * 
     * @param derivedQuantity Id of the derived quantity of interest
     * @return True if it can handle the source
     */
    public boolean handlesSourceFor(NamedObject derivedQuantity);

    /**
     * Pairs with handlesSourceFor. It returns the data source for the derived quantity, using the
     * given representation and manager.
     */
    public DataSource retrieveDataSource(NamedObject derivedQuantity, Representation representation, DataSourceManager dataSourceManager);

}
