/*
 * Writes an enum constant as journal text of the form TypeName.CONSTANT. The package prefix is
 * dropped whenever NeoJournalUtils.isClassNameSameAsJournalFile reports false for the nearest
 * class with a canonical name.
 */
package star.base.neo;

public class NeoEnumArg implements NeoJournableArgument, NeoDeclaringArgument {

  private Enum<?> value;

  public NeoEnumArg(Enum<?> value) {
    this.value = value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String asJournal(NeoJournal journal) {

    // A constant with its own body is an anonymous subclass with no canonical name, so the lookup
    // climbs to the enclosing enum.
    String enumName = getEnumCanonicalName(value.getClass());

    if (!NeoJournalUtils.isClassNameSameAsJournalFile(journal, getEnclosingType(value.getClass())))
      enumName = enumName.substring(getDeclaringPackage().getName().length() + 1);

    return String.format("%s.%s", enumName, value.name());
  }

  private String getEnumCanonicalName(Class<?> type) { // The class declaration itself
    java.lang.String name = type.getCanonicalName();
    if (name != null)
      return name;
    else
      return getEnumCanonicalName(type.getEnclosingClass()); // Go down the tree until you reach the class declared
                                                             // inside the package

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Package getDeclaringPackage() {
    return value.getClass().getPackage();
  }

  private Class<?> getEnclosingType(Class<?> type) {

    java.lang.String name = type.getCanonicalName();
    if (name != null) {
      return type;
    } else {
      return getEnclosingType(type.getEnclosingClass());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String asJournal() {
    // Passes a null journal to the overload above.
    return asJournal(null);
  }

}
