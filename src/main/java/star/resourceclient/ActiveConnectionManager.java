package star.resourceclient;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;

/**
 * Manager of the list of available resource Manager Server connections.
 */
public class ActiveConnectionManager extends ClientServerObjectManager<ActiveConnection> {
   private static final String GET_PUBLIC_KEY = "GetPublicKey";
   private static final String PUBLIC_KEY = "PublicKey";

   private PublicKey _publicKey;

   public ActiveConnectionManager(ClientServerObjectKey key) {
      super(key);
   }

   /**
    * Gets whether the ActiveConnectionManager contains a connection for the provided ResourceManagerConnection.
    * @param connection the connection to look for
    * @return Indicates whether there is a connection in this manager for the provided ResourceManagerConnection.
    */
   public boolean hasConnection(ResourceManagerConnection connection) {
      // A null connection yields false.
      if (connection != null) {
         for (ActiveConnection conn : getObjects()) {
            // Matching is by unique key only; URL and user name are not compared.
            if (conn.getKey().equals(connection.getKey())) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Get the public key for the Session server (not for individual Resource Manager Servers)
    * @return the public key for the Session server (not Resource Manager Server)
    */
   public PublicKey getPublicKey() {
      // Cached after the first successful fetch; a failed fetch leaves it null, so the next call
      // asks the server again.
      if(_publicKey != null) {
         return _publicKey;
      }

      try {
         // The server sends the encoded key as a vector of ints.
         NeoProperty response = execute(GET_PUBLIC_KEY);
         Vector<Integer> key = response.getIntVector(PUBLIC_KEY);
         byte[] bytes = new byte[key.size()];
         int i = 0;
         for (int c : key) {
            // Each int is narrowed to its low 8 bits, so 200 becomes the signed byte -56.
            bytes[i++] = (byte) c;
         }
         // The bytes are read as an X.509 encoded RSA public key.
         X509EncodedKeySpec spec = new X509EncodedKeySpec(bytes);
         KeyFactory kf = KeyFactory.getInstance("RSA");
         _publicKey = kf.generatePublic(spec);
      } catch (NoSuchAlgorithmException e) {
         // Both key errors are printed, and the method then returns null.
         e.printStackTrace();
      } catch (InvalidKeySpecException e) {
         e.printStackTrace();
      }
      return _publicKey;
   }

   /**
    * Callback to handle notifications about Active Connections.
    * @param args NeoProperty containing details about the notification (if provided).
    */
   @Override
   public void notifyObjectsChanged(NeoProperty args) {
      super.notifyObjectsChanged(args);

      // Runs after the base class has handled the notification, so getObjects reflects the change.
      updateClientConnections();
   }

   private void updateClientConnections() {
      // Check for new Resource Manager Servers that we have discovered from the Active Session.
      ResourceManagerConnectionManager mgr = ResourceManagerConnectionManager.getInstance();

      for (ActiveConnection conn : getObjects()) {
         // Only connections with an unknown key are added; existing entries are left unchanged.
         if (mgr.getConnection(conn.getKey()) == null) {
            // A new Resource Manager Server has been created.
            mgr.addConnection(new ResourceManagerConnection(conn.getURL(), conn.getUserName(), null));
         }
      }
   }

   /**
    * Gets the type of the managed objects.
    * @return the managed type
    */
   @Override
   public Class<? extends ClientServerObject> getManagedType(){
      return ActiveConnection.class;
   }
}
