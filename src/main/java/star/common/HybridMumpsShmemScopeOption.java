/*
 * Enumerated option that selects a shared memory scope for hybrid MUMPS: host, socket or NUMA
 * node. The getter is redeclared only to attach the expert-only editor metadata and simply defers
 * to the base class.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Hybrid MUMPS Shared Memory Scope", hint = "Hybrid MUMPS Shared Memory Scope")
public class HybridMumpsShmemScopeOption extends EnumeratedOption<HybridMumpsShmemScopeOption.Type> {
   public HybridMumpsShmemScopeOption(ClientServerObjectKey key) {
      super(key);
   }

   @StarBeanProperty(display = "Shared Memory Scope", hint = "Shared Memory Scope", expert = true)
   public EnumeratedOptionInput<HybridMumpsShmemScopeOption.Type> getSelectedInput() {
      return super.getSelectedInput();
   }

   /**
    * Each constant carries a fixed integer code used for serialization, 0, 1 and 2 in declaration
    * order, plus a display name.
    */
   public static enum Type implements Localizable, SerializableEnum {
      @StarField("Host")
      Host(0),
      @StarField("Socket")
      Socket(1),
      @StarField("NUMA node")
      NumaNode(2);

      private final int value;
      private final String presentationName;

      private Type(int value) {
         this.value = value;
         // The display name is looked up once, when the enum loads, using the constant's own name
         // as the key, so renaming a constant changes that key.
         this.presentationName = Localizer.getField(this.name());
      }

      public int getValue() {
         return this.value;
      }

      public String getPresentationName() {
         return this.presentationName;
      }
   }
}
