package star.coremodule.comparetool;

import star.annotation.Internal;

/**
 * this interface is to be applied to properties that only pertain to the
 * comparison tool (ie garbage properties. See {@link CommentProperty})
 */
@Internal
interface PseudoProperty
{

}
