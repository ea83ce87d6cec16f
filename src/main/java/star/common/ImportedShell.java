/*
 * A shell-element kind of imported volume that adds only its own bean display metadata and
 * inherits all volume behaviour.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
    display = "Imported Shell", 
    hint = "Imported shell elements", 
    visualId = "importedShellElementIcon"
)
public class ImportedShell extends ImportedVolume {

    public ImportedShell(ClientServerObjectKey key) {
        super(key);
    }

}
