/*
 * Defines the operators a content predicate can use; there is only Include, stored as value 0.
 * Each constant's display text is looked up in the localizer under the constant's own name.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum CsoContentOperator implements Localizable, SerializableEnum {

    @StarField(value = "include property") Include(0);

    /**
     * Resolved once per constant, when the enum is initialized.
     */
    private final String presentationName = Localizer.getField(name());
    private final int value;

	private CsoContentOperator(int value) {
		this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

}
