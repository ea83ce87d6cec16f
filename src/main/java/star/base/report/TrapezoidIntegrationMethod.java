/*
 * Selects the trapezoid rule as an integration method. It adds only a key-taking constructor, so
 * all behaviour comes from IntegrationMethod.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Trapezoid integration method.
 */
@StarBean(display = "Trapezoid",
          hint = "Trapezoid Integration Method")
public class TrapezoidIntegrationMethod extends IntegrationMethod
{

    public TrapezoidIntegrationMethod(final ClientServerObjectKey key)
    {
        super(key);
    }

}
