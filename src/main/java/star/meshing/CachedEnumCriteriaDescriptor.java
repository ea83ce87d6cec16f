package star.meshing;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.query.CriteriaDescriptor;
import star.base.query.EnumCriteriaDescriptor;

/**
 * A class that caches value-dependent criteria descriptors for
 * <code>CriteriaDescriptor.getChildCriteria</code> implementations
 * using {@link EnumCriteriaDescriptor}. Derived classes can choose
 * to override the protected method <code>createChildCriteria</code>
 * instead of the public method <code>getChildCriteria</code>.
 */
@Internal
public abstract class CachedEnumCriteriaDescriptor<E extends Enum<E> & Localizable> extends EnumCriteriaDescriptor<E> {

    protected CriteriaDescriptor<?> criteriaDescriptor;

    public CachedEnumCriteriaDescriptor(Class<E> enumType) {
        super(enumType);
    }

    /**
     * processValue runs on every call, but createChildCriteria runs only until it returns
     * non-null; later values reuse that first descriptor.
     */
    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
        processValue(value);
        if (criteriaDescriptor == null) {
            criteriaDescriptor = createChildCriteria(value);
        }
        return criteriaDescriptor;
    }

    /**
     * Hook that sees every value, cached or not.
     */
    protected void processValue(Object value) {
        /* Do nothing */
    }

    protected CriteriaDescriptor<?> createChildCriteria(Object value) {
        return null;
    }

}
