package star.base.neo;

/**
 * Non-generic interface so that NeoScriptFile can execute top level
 * Macros without knowing anything about the Generic type.
 */
public interface NeoMacro {
    void execute();

    public void savePath(NeoScriptFile scriptFile);

}
