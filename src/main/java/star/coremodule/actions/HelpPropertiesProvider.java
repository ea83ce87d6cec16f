/*
 * Source of help properties that HelpUrlResolver consults in precedence order.
 */
package star.coremodule.actions;

import java.util.Properties;

interface HelpPropertiesProvider {

	Properties getHelpProperties();

}
