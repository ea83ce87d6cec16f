package star.base.query;

import java.util.List;
import java.util.function.Function;

import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Ensures that the modified query predicate for a query filter is valid.
 */
@SuppressWarnings("serial")
class QueryPredicateValidator implements
        Function<List<? extends QueryPredicate>, ValidationResult> {
    @StarField("Cannot perform the operation; adding predicates would cause a circular reference")
    public static final String ERROR_MESSAGE =
            Localizer.getField("ERROR_MESSAGE");

    /**
     * The query filter to which predicate modifications will be applied.
     */
    private QueryFilter filter;

    /**
     * Create a new query predicate validator for the given QueryFilter.
     *
     * @param filter
     *        Filter to be validated through the UI. May not be {@code null}.
     */
    QueryPredicateValidator(QueryFilter filter) {
        this.filter = filter;
    }

    @Override
    public ValidationResult apply(List<? extends QueryPredicate> predicates) {
        // An empty list cannot add a reference, so it passes without a server call.
        if (predicates.isEmpty()) {
            return ValidationResult.success();
        }

        // send the server the filter and the predicate
        NeoProperty args = new NeoProperty();

        // The filter is sent so the server can check the predicates against it for cycles.
        args.put("QueryFilter", filter);

        // construct a predicate
        CompoundPredicate predicate =
                new CompoundPredicate(CompoundOperator.And, predicates);
        // The predicates are sent as one And compound, so the server validates them together.
        args.put("Predicate", predicate.toProperties());

        NeoProperty response =
                filter.getFilterManager().execute(
                        "QueryFilter.ValidatePredicate", args);

        // Only circularity is reported; any other response value is treated as success.
        boolean isCircular = response.getBoolean("IsCircular");

        if (isCircular) {
            return ValidationResult.failure(ERROR_MESSAGE);
        } else {
            return ValidationResult.success();
        }
    }
}
