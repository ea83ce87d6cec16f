/*
 * Fills a file-input field in the embedded page with the current simulation's file path when the
 * page sends populateSimFileField with a CSS selector. The path comes from a supplier queried when
 * the message arrives, so it reflects whichever simulation the host holds at that moment. Without
 * a path, nothing changes.
 */
package star.cloudconnected;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.dom.Element;
import com.teamdev.jxbrowser.dom.InputElement;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.Optional;
import java.util.function.Supplier;

public class PopulateSimFieldDispatcher implements JsMessageDispatcher
{
    private static final String JS_POPULATE_SIM_PROP_NAME = "populateSimFileField";
    private static final String JS_CSS_SELECTOR_PROP_NAME = "cssSelector";

    /**
     * Returns null when no simulation is set, and populating is then skipped.
     */
    private Supplier<String> filePathSupplier;

    public PopulateSimFieldDispatcher(Supplier<String> filePathSupplier)
    {
        this.filePathSupplier = filePathSupplier;
    }

    @Override
    public boolean dispatchMessageEvent(JsMessageEvent event)
    {
        String name = event.getName();

        if (name.equals(JS_POPULATE_SIM_PROP_NAME))
        {
            JsObject value = event.getValue();
            value.property(JS_CSS_SELECTOR_PROP_NAME)
                 .ifPresent(val -> {
                     populateSimFileField(event.getBrowser(), val);
                 });

            return true;
        }

        return false;
    }

    private void populateSimFileField(Browser browser, Object cssSelector)
    {
        String filePath = this.filePathSupplier.get();
        if (filePath != null && !filePath.isEmpty())
        {
            // The matched element must be an input element, or the cast throws ClassCastException;
            // a selector that matches nothing leaves the page untouched.
            findElementByCssSelector(browser, (String)cssSelector)
                .ifPresent(e -> {
                    ((InputElement)e).file(filePath);
                });
        }
    }

    private static Optional<Element> findElementByCssSelector(Browser browser, String cssSelector)
    {
        // Throws IllegalStateException when the browser has no main frame or the frame has no
        // document yet; neither this class nor dispatchMessageEvent catches it.
        Frame mainFrame = browser.mainFrame().orElseThrow(IllegalStateException::new);
        Document document = mainFrame.document().orElseThrow(IllegalStateException::new);
        return document.findElementByCssSelector(cssSelector);
    }
}
