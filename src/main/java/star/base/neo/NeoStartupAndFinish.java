package star.base.neo;

import java.util.Objects;

import star.vis.scenegraph.SsgProcessor;

public class NeoStartupAndFinish {

  /**
   * Static, so any instance's start sets it for all; the last successful call wins.
   */
  private static String clientType;

  /**
   * Starts up the client.
   * 
   * @param clientType
   *          must be non-null and non-empty
   *          
   * @throws NullPointerException
   *           if clientType is null
   * @throws IllegalArgumentException
   *           if clientType is the empty string
   */
  public void start(String clientType) {

    Objects.requireNonNull(clientType, "clientType may not be null");

    if (clientType.isEmpty()) {
      throw new IllegalArgumentException("clientType may not be empty");
    }

    // Assigned only after both checks pass, so a rejected call leaves the previous value.
    NeoStartupAndFinish.clientType = clientType;    
  }

  /**
   * Returns the client type passed to start method.
   * 
   * Returns null if start() has not been called successfully.
   * 
   * @return the client type as a non-empty String 
   */
  public static String getClientType() {
    return clientType;
  }

  /**
   * Finishes up this client.
   */
  public void finish() {
    // shut down the scene graph processor
    SsgProcessor.finish();
    // shut down the error handler
    NeoErrorManager.getSingleton().finish();
    NeoSystemOut.getSingleton().finish();

  }

}
