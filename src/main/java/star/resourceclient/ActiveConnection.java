package star.resourceclient;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Client-side object describing an active Resource Manager Service connection.
 *
 */
public class ActiveConnection extends ClientServerObject {
   /**
    * Property keys read from the server-side object; they must match the names the server sends.
    */
   private static final String URL_KEY = "url";
   private static final String USER_NAME_KEY = "user";
   private static final String UNIQUE_ID_KEY = "key";
   private static final String VERIFY_CERTIFICATE_KEY = "VerifyCertificate";

   public ActiveConnection(ClientServerObjectKey key) {
      super(key);
   }

   /**
    * Gets the URL.
    * @return URL
    */
   public String getURL() {
      return getString(URL_KEY);
   }

   /**
    * Gets the user name associated with the Resource Manager Service connection.
    * @return user name
    */
   public String getUserName() {
      return getString(USER_NAME_KEY);
   }

   /**
    * Gets the unique key of the Resource Manager Service.
    * @return unique key
    */
   public String getKey() {
      // Compared with ResourceManagerConnection.getKey in ActiveConnectionManager.hasConnection.
      return getString(UNIQUE_ID_KEY);
   }

   /**
    * Indicates that the certificate should be verified each time a connection is made to the Resource Manager Service.
    * @return a Boolean True or False indicating if the certificate should be verified for this connection
    */
   public boolean shouldVerifyCertificate() {
      // Read from the same object on every call, so the value follows the latest server state.
      return getBoolean(VERIFY_CERTIFICATE_KEY);
   }

}
