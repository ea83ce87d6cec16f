/*
 * Empty class that exists only to carry the bean display text for the combined server view.
 */
package star.coremodule;

import star.locale.annotation.StarBean;

@StarBean(display = "All Servers", hint = "${Branding.STAR_CCM_PRODUCT_NAME} and ${Branding.RT_JOB_MANAGER}")
public class MixedServer
{
}
