package star.automation;

import star.annotation.Internal;

/**
 * Implemented by objects that provide an AutomationPredicate.
 */
public interface AutomationPredicateProvider 
{
  AutomationPredicate getPredicate();
  
  /**
   * Property key under which the selected predicate is stored.
   */
  @Internal
  static final String SELECTED_PREDICATE_TAG = "SelectedPredicate";
}
