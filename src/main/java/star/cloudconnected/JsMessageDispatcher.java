package star.cloudconnected;

/**
 * Dispatches JsMessageEvents
 * 
 * The instance of a JsMessageDispatcher is expected to be constructed with a list of
 * properties it can handle. If the property is contained the implementation will handle
 * it and React to the message. Otherwise it should not handle the message
 *
 */
@FunctionalInterface
public interface JsMessageDispatcher {
  /**
   * Will try to dispatch a message and react to it
   * 
   * @param event to dispatch and react to or not
   * @return True if the message was handled. False if it was ignored
   */
  boolean dispatchMessageEvent(JsMessageEvent event);
}
