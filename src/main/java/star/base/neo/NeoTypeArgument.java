package star.base.neo;

import java.util.Objects;

/**
 * A NeoTypeArgument is a {@code Class} object that is used as an argument in a public method.
 */
public class NeoTypeArgument implements NeoJournableArgument, NeoDeclaringArgument {
    private Class<?> type;

    public NeoTypeArgument(Class<?> type) {
        this.type = Objects.requireNonNull(type, "type argument may not be null");

        // Local and anonymous classes have no canonical name, and the journal output depends on
        // one.
        validate(type.isLocalClass(), "Local");
        validate(type.isAnonymousClass(), "Anonymous");
    }

    protected void validate(boolean checkResult, String classType) {
        if (checkResult) {
            String failureMessage = String.format("%s types are not journalable", classType);
            throw new IllegalArgumentException(failureMessage);
        }
    }

    protected Class<?> getType() {
        return type;
    }

    /**
     * Indicates whether the wrapped class has type parameters (i.e. is generic).
     *
     * @return whether the wrapped class has type parameters
     */
    protected boolean isGeneric() {
        // Example: List has one type parameter, so it is generic; String has none, so it is not.
        return getType().getTypeParameters().length > 0;
    }

    /**
     * Returns the wrapped type's canonical name relative to its package.
     *
     * @return The wrapped type's canonical name relative to its package.
     */
    protected String getPackageRelativeCanonicalName() {
        // Drops the package name and the dot after it. Example: a nested class a.b.Outer.Inner in
        // package a.b gives "Outer.Inner".
        Package declaringPackage = getDeclaringPackage();
        if (declaringPackage == null)
            return getType().getCanonicalName();
        return getType().getCanonicalName().substring(declaringPackage.getName().length() + 1);
    }

    /**
     * Returns the appropriate type name based on whether or not the containing class is the same as
     * the wrapped type itself.
     *
     * @param journal The journal in which the argument is being used.
     *
     * @return The wrapped class' canonical name if the containing class is the same as it, or the
     *         wrapped class' canonical name relative to its package if not.
     */
    protected String getTypeName(NeoJournal journal) {
        if (NeoJournalUtils.isClassNameSameAsJournalFile(journal, getType()))
            return getType().getCanonicalName();
        return getPackageRelativeCanonicalName();
    }

    @Override
    public Package getDeclaringPackage() {
        return getType().getPackage();
    }

    @Override
    public String asJournal(final NeoJournal journal) {
        return getTypeName(journal);
    }

    @Override
    public String asJournal() {
        // Delegates with no journal, so the journal-file name check receives null.
        return asJournal(null);
    }

}
