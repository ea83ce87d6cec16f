package star.common;

/** Deprecated alias of LinePatternOptionEditor. **/
@Deprecated
public class LineStyleIntegerInplaceEditor extends LinePatternOptionEditor {};
