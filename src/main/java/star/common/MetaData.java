package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * A MetaData stores arbitrary key, value data in the form of a NeoProperty structure
 **/

@StarBean(display = "Metadata", hint = "Metadata Table")
public class MetaData extends ClientServerObject {
    /**
     * Property key under which the whole table is stored as one string.
     */
    public static final String DATA_TABLE_STRING_KEY = "DataTableString";

    public MetaData(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Sets the data string stored by the metadata.
     *
     * @param dataString metadata string
     **/
    public void setDataTableString(String dataString) {
        set(DATA_TABLE_STRING_KEY, dataString);
    }

    /**
     * Gets the data string stored by the metadata.
     *
     * @return metadata string
     **/
    public String getDataTableString()
    {
        return getString(DATA_TABLE_STRING_KEY);
    }

    /**
     * Only the string form is kept, and getDataTable rebuilds the table from it on each call.
     * Edits to a table must be written back through here.
     */
    public void setDataTable(NeoProperty props) {
            setDataTableString(props.toString());
        }

    public NeoProperty getDataTable() {
        return NeoProperty.fromString(getDataTableString());
    }
}
