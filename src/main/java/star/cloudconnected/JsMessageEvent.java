package star.cloudconnected;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.JsFunction;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.EventObject;
import java.util.Objects;

import javax.json.JsonObject;

/**
 * Encapsulating a JavaScript message dispatched through a browser.
 * The message consists of  a property-name and  the actual value associated with the property.
 * 
 * The browser from where the message is sent is available via getBrowser().
 */
public class JsMessageEvent extends EventObject {

  
  private String name;
  private JsObject value;
  private JsFunction jsCallbackFunction = null;
 
  /**
   * Creates a new message event
   * 
   * @param source from where the property/value was resolved
   * @param name of the property. Must not be null
   * @param value associated with the property. Must not be null
   * @param jsCallbackFunction JsFunction that can be used to give JavaScript asynchronous feedback.
   *        Can be null
   */
  public JsMessageEvent(Browser source, String name, JsObject value, JsFunction jsCallbackFunction) {
    super(source);
    this.name = Objects.requireNonNull(name, "name may not be null");
    this.value = Objects.requireNonNull(value, "value may not be null");
    this.jsCallbackFunction = jsCallbackFunction;
  }

  /**
   * get the property name used for this JavaScript message
   * 
   * @return the name of the property
   */
  public String getName() {
    return name;
  }
  
  /**
   * get the JavaScript object attached to a property name
   * 
   * @return the value object attached to the property
   */
  public JsObject getValue() {
    return value;
  }
  
  /**
   * get the browser from where the message was triggered 
   * 
   * @return Browser for injections. 
   */
  public Browser getBrowser() {
    return (Browser) getSource();
  }
  
  /**
   * Method for delivering an asynchronous feedback over the injected callback
   * 
   * @param message sent back to the registered message handler
   * @param json structure to deliver as feedback
   */
  public void callback(String message, JsonObject json) {

    try {
      if (jsCallbackFunction != null) {
        jsCallbackFunction.invoke(null, message, json.toString());
      }
    } catch (IllegalStateException ise) {
      // ignored
    }
  }
}
