/*
 * Time-spectrum data set function for line data that adds nothing but its bean display name and
 * icon; construction defers to the parent.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Time line-spectrum data function",hint="Time line-spectrum data function",
          visualId="UserFieldFunctionNodeIcon")
public class LineTimeFtDataSetFunction extends TimeFtDataSetFunction {

    public LineTimeFtDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

}
