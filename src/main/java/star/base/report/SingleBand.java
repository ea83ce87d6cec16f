/*
 * Defines a band from one low and one high scalar quantity, each a child object fetched by key,
 * and exposes their inputs as editable properties. The inherited custom-bands input is kept but
 * hidden from the property sheet, and journalChild names the two band children for journal output.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Single Band", hint = "Used to define single value band")
public class SingleBand extends CustomBands {
    public SingleBand(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Overridden only to mark the property hidden; the value still comes from the inherited
     * getInput.
     */
    @Override
    @StarBeanProperty(
            display = "Custom Bands",
            hint = "Definition of customBands",
            editor = CustomBandsInputEditor.class,
            autolink = false,
            hidden = true)
    public CustomBandsInput getCustomBandsInput() {
        return getInput();
    }

    @Override
    public void setCustomBandsInput(CustomBandsInput v) {
        setInput(v);
    }

    /**
     * Reads and writes go straight through to the LowBand child's input, so that child must be
     * present when this is called; the high band works the same way.
     */
    @StarBeanProperty(display = "Low Range", hint = "Low range value")
    public ScalarPhysicalQuantityInput getLowBandInput() {
        return getLowBand().getInput();
    }

    public void setLowBandInput(ScalarPhysicalQuantityInput v) {
        getLowBand().setInput(v);
    }

    @StarBeanProperty(display = "High Range", hint = "High range value")
    public ScalarPhysicalQuantityInput getHighBandInput() {
        return getHighBand().getInput();
    }

    public void setHighBandInput(ScalarPhysicalQuantityInput v) {
        getHighBand().setInput(v);
    }

    public ScalarPhysicalQuantity getLowBand() {
        return (ScalarPhysicalQuantity) getClientServerObject("LowBand");
    }

    public ScalarPhysicalQuantity getHighBand() {
        return (ScalarPhysicalQuantity) getClientServerObject("HighBand");
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Identity comparison: only the exact LowBand or HighBand objects get accessor names, and
        // every other child is handled by the superclass.
        if (child == getLowBand()) {
            j += "getLowBand()";
        }
        else if (child == getHighBand()) {
            j += "getHighBand()";
        }
        else {
            j = super.journalChild(child);
        }

        return j;
    }
}
