/*
 * Enum editor for scene update policy, built from SceneUpdate.tags and the fixed choice array {1,
 * 2}.
 */
package star.vis;

import star.common.StarEnumEditor;

public class UpdatePolicyEditor extends StarEnumEditor
{
    public UpdatePolicyEditor()
    {
        super(SceneUpdate.tags, new int[] { 1, 2 });
    }
}
