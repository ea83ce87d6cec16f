package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Direct solver option hybrid vs. standard
 *
 */
@StarBean(display="Direct Solver Option", hint="Direct Solver Option")
public class DirectSolverOption extends FlexibleEnumeratedOption<DirectSolverOption.Type>

{
    /**
     * This is the definition of the enumerated values (type) that are available from the OptionInput.
     * 
     * All choices should have names registered in the Lang file.
     */
    public enum Type implements Localizable, SerializableEnum
    {
        /**
         * The stored codes are these explicit values, not ordinals, so 1 is unused. Keep the
         * existing numbers when adding or reordering constants.
         */
        @StarField("MUMPS")                  MUMPS                (0),    
        @StarField("HYBRID MUMPS")           HYBRID_MUMPS         (2);
        /**
         * The presentation name is looked up by constant name, so renaming a constant also changes
         * its localizer key.
         */
        private Type(int value){_value=value;_presentationName=Localizer.getField(name());}
        public int getValue(){return _value;}
        public String getPresentationName(){return _presentationName;}
        private int _value;
        private String _presentationName;
    }

    public DirectSolverOption(ClientServerObjectKey k) { super(k); }

    /**
     * @return The enumerated input.
     */
    @StarBeanProperty(display="Method", hint="Direct Solver Option")
    public EnumeratedOptionInput<Type> getSelectedInput()
    {
        // Overridden only to attach the "Method" bean property to the inherited input.
        return super.getSelectedInput();
    }
}
