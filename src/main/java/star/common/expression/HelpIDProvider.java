/*
 * Declares a help identifier getter plus a shared identifier prefix.
 */
package star.common.expression;

public interface HelpIDProvider
{
  public static final String HELP_ID_PREFIX = "SystemFunction.";

  public abstract String getHelpID();
}
