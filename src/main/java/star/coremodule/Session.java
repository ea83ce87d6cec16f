/*
 * Exposes the live details of one server session, picked by the name given at construction, as
 * read-only bean properties for display. Each getter asks the NeoSessionLocator singleton for that
 * session's descriptor on every call, so values reflect the locator's current list. When no
 * session by that name is known, text properties return an empty string and numeric ones return
 * zero.
 */
package star.coremodule;

import star.base.neo.NeoSessionDescriptor;
import star.base.neo.NeoSessionLocator;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarBeanProperty.BooleanValue;

@StarBean(display = "Server", hint = "${Branding.STAR_CCM_PRODUCT_NAME} simulation server process")
public class Session {

   /**
    * Lookup key for the session; it is set once and never changed.
    */
   private String _name;

   public Session(String name) {
      _name = name;
   }

   /**
    * Returns null when the locator holds no session under this name, which is why every getter
    * checks for null first.
    */
   private NeoSessionDescriptor getCurrentSession() {
      NeoSessionLocator sl = NeoSessionLocator.getSingleton();
      return sl.getSession(_name);
   }

   @StarBeanProperty(
         display = "Clients",
         hint = "Connected client processes",
         booleanValues = {
               @BooleanValue(key = "suppressCustomEditor", value = true)
         })
   public String getClients() {
      NeoSessionDescriptor nsd = getCurrentSession();
      // A missing session shows as an empty value instead of failing.
      if (nsd == null)
         return "";
      return nsd.getClients();
   }

   @StarBeanProperty(
         display = "Host",
         hint = "The machine that the ${Branding.STAR_CCM_PRODUCT_NAME} server is running on",
         booleanValues = {
               @BooleanValue(key = "suppressCustomEditor", value = true)
         })
   public String getHost() {
      NeoSessionDescriptor nsd = getCurrentSession();
      if (nsd == null)
         return "";
      return nsd.getHost();
   }

   @StarBeanProperty(
         display = "Compute Processes",
         hint = "Number of compute processes")
   public int getNp() {
      NeoSessionDescriptor nsd = getCurrentSession();
      // Zero here can mean either that the session is missing or that the descriptor reports zero
      // processes; the caller cannot tell these apart.
      if (nsd == null)
         return 0;
      return nsd.getNp();
   }

   @StarBeanProperty(
         display = "Port",
         hint = "Port the ${Branding.STAR_CCM_PRODUCT_NAME} server is bound to")
   public int getPort() {
      NeoSessionDescriptor nsd = getCurrentSession();
      if (nsd == null)
         return 0;
      return nsd.getPort();
   }

   @StarBeanProperty(
         display = "File",
         hint = "Path of the simulation file",
         booleanValues = {
               @BooleanValue(key = "suppressCustomEditor", value = true)
         })
   public String getSession() {
      // Despite the getter name, this returns the descriptor's file path, matching the "File"
      // display label.
      NeoSessionDescriptor nsd = getCurrentSession();
      if (nsd == null)
         return "";
      return nsd.getPath();
   }

   @StarBeanProperty(
         display = "User",
         hint = "User name of the ${Branding.STAR_CCM_PRODUCT_NAME} server process owner",
         booleanValues = {
               @BooleanValue(key = "suppressCustomEditor", value = true)
         })
   public String getUser() {
      NeoSessionDescriptor nsd = getCurrentSession();
      if (nsd == null)
         return "";
      return nsd.getUser();
   }

   @StarBeanProperty(
      display = "Type",
      hint = "Type of the application the server is running",
      booleanValues = {
            @BooleanValue(key = "suppressCustomEditor", value = true)
      })
   public String getApplicationType() {
       NeoSessionDescriptor nsd = getCurrentSession();

       // The descriptor's raw application type is turned into its localized name by
       // ApplicationManager, and only when a descriptor exists.
       return (nsd == null) ? "" :
            ApplicationManager.getSingleton().getLocalizedAppTypeName(nsd.getApplicationType());
   }
}
