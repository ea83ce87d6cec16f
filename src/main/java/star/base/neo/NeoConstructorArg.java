/*
 * Journals a constructor call of a class type with its argument list, and reports the packages
 * those arguments need plus the type's declaring package.
 */
package star.base.neo;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class NeoConstructorArg extends NeoTypeArgument implements NeoPackageProviderArg {
  private static final String CONSTRUCTION_PREFIX = "new %s%s";
  private static final String DIAMOND = "<>";

  private Args args;

  private class Args extends NeoJournableArgumentListArg<NeoJournableArgument> {

    public Args( List<NeoJournableArgument> args ) {
      super(NeoJournableArgument.class, args);
    }

    /**
     * Builds the text before the argument list: a generic type named ArrayList gives "new
     * ArrayList<>", and a non-generic one gives "new ArrayList".
     */
    @Override
    protected String getCreationString( NeoJournal journal ) {
      String genericSpecification = "";
      if (isGeneric()) {
        genericSpecification = DIAMOND;
      }
      return String.format(CONSTRUCTION_PREFIX, getTypeName(journal), genericSpecification);
    }

    @Override
    protected boolean includeItemTypePackages() {
      // We specify <> which auto-generates whatever the interface arguments specify.
      return false;
    }

  }

  public NeoConstructorArg( Class<?> type, NeoJournableArgument... args ) {
    this(type, Arrays.asList(args));
  }

  public NeoConstructorArg( Class<?> type, List<NeoJournableArgument> args ) {
    super(type);
    // Interfaces and non-static member classes are checked here, since neither can be built with a
    // plain new expression.
    validate(type.isInterface(), "Interface");
    validate(type.isMemberClass() && !Modifier.isStatic(type.getModifiers()), "Non static member");

    this.args = new Args(args);
  }

  @Override
  public String asJournal( NeoJournal journal ) {
    return args.asJournal(journal);
  }


  @Override
  public Set<Package> getRequiredPackages() {
    // The constructed type's own package is added to the set returned by the argument list.
    Set<Package> packages = args.getRequiredPackages();
    packages.add(getDeclaringPackage());
    return packages;
  }
}
