package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A filter for selecting ClientServerObjects that contain or match a given value in their metadata table.
 */

@Deprecated
@StarBean(display = "Metadata Filter", hint = "A Metadata Filter")
public class MetaDataClientServerObjectFilter extends ClientServerObjectFilter {

    /**
     * Keys inside the filter's own metadata table: the item name to look for and the value it must
     * equal.
     */
    private static final String META_DATA_ITEM_NAME = "ItemName";
    private static final String META_DATA_ITEM_VALUE = "ItemValue";
    public MetaDataClientServerObjectFilter(ClientServerObjectKey key) {
        super(key);
    }
    /**
     * Return the MetaData associated with this filter
     * @return Metadata
     */

    public MetaData getMetaData()
    {
        return (MetaData) getClientServerObject("MetaDataFilterParameters");
    }



    public void setMetaData(MetaData dat)
    {
        getClientServerObject("MetaDataFilterParameters");
    }

    public NeoProperty getMetaDataFilterParameters()
    {
        return getMetaData().getDataTable();
    }

    public void setMetaDataFilterParameters(NeoProperty data)
    {
        getMetaData().setDataTable(data);
    }

    /**
     * Returns the Data Table Item Name the filter uses to filter objects
     * @return Name of the data item for the filter
     */
    @StarBeanProperty(display = "Data Item Name", hint = "Key to look for in objects' metadata tables")
    public String getDataItemName() {return getMetaDataFilterParameters().getString(META_DATA_ITEM_NAME);}
    /**
     * Sets the Data Table Item Name the filter uses to filter objects
     * @param str Name of the data item for the filter
     */
    public void setDataItemName(String str) {
        // Merging into the current table keeps the stored item value while the name changes. The
        // whole table is then written back.
        NeoProperty props = new NeoProperty();
        props.put(META_DATA_ITEM_NAME, str);
        NeoProperty oldProps = getMetaDataFilterParameters();
        oldProps.merge(props);
        getMetaData().setDataTable(oldProps);
    }

    /**
     * Returns the Data Table Item Value the filter uses to filter Named Data Items
     * @return Value data item should take
     */
    @StarBeanProperty(display = "Data Item Value", hint = "Exact value to match")
    public String getDataItemValue() {Object v = getMetaDataFilterParameters().get(META_DATA_ITEM_VALUE); return v == null ? null : v.toString();}
    /**
     * Sets the Data Table Item Value the filter uses to filter Named Data Items
     * @param value value data item should take
     */
    public void setDataItemValue(String value) {
        NeoProperty props = new NeoProperty();

        try {
            // Tries int, then double, then float, then yes/true/no/false ignoring case. The first
            // match is stored with that type: "3" becomes int 3, "3.5" double 3.5, "Yes" true,
            // anything else the string. The type matters because matching uses equals, and int 3
            // does not equal double 3.0.
            int i = Integer.parseInt(value);
            props.put(META_DATA_ITEM_VALUE, i);
        } catch (NumberFormatException nfe) {
            try {
                double d = Double.parseDouble(value);
                props.put(META_DATA_ITEM_VALUE, d);
            } catch (NumberFormatException nfe1) {
                try {
                    float f = Float.parseFloat(value);
                    props.put(META_DATA_ITEM_VALUE, f);
                } catch (NumberFormatException nfe2) {
                    if (value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("TRUE")) {
                        props.put(META_DATA_ITEM_VALUE, true);
                    } else if (value.equalsIgnoreCase("NO") || value.equalsIgnoreCase("FALSE")) {
                        props.put(META_DATA_ITEM_VALUE, false);
                    } else {
                        props.put(META_DATA_ITEM_VALUE, value);
                    }
                }
            }
        }

        // Same merge as setDataItemName, so the item name is kept.
        NeoProperty oldProps = getMetaDataFilterParameters();
        oldProps.merge(props);
        getMetaData().setDataTable(oldProps);
    }

    @Override
    protected boolean filterObjectSpecific(ClientServerObject obj) {
        // Objects without metadata never pass.
        if (!(obj instanceof HasMetaData))
            return false;

        // Now we try to cast it to a HasMetaData (this shouldn't ever fail).

        HasMetaData aware = (HasMetaData) obj;

        // Get the Aware object's table and check if the desired item is present
        NeoProperty objData = aware.getMetaData().getDataTable();
        // A missing key rejects the object before any value comparison.
        if (!objData.containsKey(getDataItemName()))
            return false;

        // Compare the item's value with the value of the filter
        if (objData.get(getDataItemName()).equals(this.getMetaDataFilterParameters().get(META_DATA_ITEM_VALUE)))
            return true;

        return false;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getMetaData()) {
            j = j + "getMetaData()";
            } else {
            j = super.journalChild(child);
            }
        return j;
        }
}
