/*
 * Stand-in for the simulation server (a host program that is not part of this project): report
 * values. An expression report's value (and an expression quantity's) is its definition evaluated,
 * where it holds only numbers, operators and scalar parameters, parsed with the client's own
 * expression grammar (star.common.expression.ExpressionParser); ExecuteReport puts a report's value
 * in its ReportValueManager, where the client reads it; an expression editor's Preview is its
 * definition evaluated so, and its plot the definition evaluated so at each value of its dependent
 * variable.
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTree;
import star.common.FieldFunctionTypeOption;
import star.common.expression.ExpressionLexer;
import star.common.expression.ExpressionParser;
import star.common.expression.ExpressionParserBaseVisitor;

final class Reports {

    private static final String EXPRESSION_REPORT = "star.base.report.ExpressionReport";
    private static final String PARAMETER_CLASS = "star.common.ScalarGlobalParameter";

    private Reports() {
    }

    /** Whether the report's value is its definition (an expression report). */
    static boolean isExpression(String report) {
        return ObjectStore.isA(ObjectStore.clientClass(ObjectStore.className(report)), EXPRESSION_REPORT);
    }

    /**
     * The value in SI of an expression report's Definition; an IllegalArgumentException tells why
     * there is none (a definition that does not parse, or holds more than numbers, operators and
     * scalar parameters).
     */
    static double expression(ObjectStore store, String report) {
        return evaluate(store, String.valueOf(store.get(report).get("Definition")), new ArrayList<>(), Map.of());
    }

    /**
     * GetScalarPhysicalQuantityValue: the value in SI of a quantity, its Definition evaluated as an
     * expression report's is; an IllegalArgumentException tells why there is none.
     */
    static double quantity(ObjectStore store, String quantity) {
        return quantity(store, quantity, quantity, new ArrayList<>());
    }

    /**
     * EvaluateFieldFunction (an expression editor's Preview, FunctionUtils.evaluate): the Definition
     * evaluated as an expression report's is, as its Value; else why it has none, as its Error (a
     * Type other than scalar is not evaluated).
     */
    static Map<String, Object> preview(ObjectStore store, Map<String, Object> params) {
        try {
            if (((Number) params.get("Type")).intValue() != FieldFunctionTypeOption.SCALAR) {
                throw new IllegalArgumentException("The stand-in evaluates scalar definitions only");
            }
            return StandInServer.map("Value", evaluate(store, String.valueOf(params.get("Definition")), new ArrayList<>(), Map.of()));
        } catch (IllegalArgumentException e) {
            return StandInServer.map("Error", e.getMessage());
        }
    }

    /**
     * TabulatePlotData (an expression editor's plot over its dependent variable's range,
     * PlotPreviewEditor.tabulatePlotData): the Definition evaluated as an expression report's is,
     * with the Dependent standing for each value of XData in turn; the values as Value and their
     * positions in XData as ValueIndex, and why the others have none as Error (each key only where
     * it has entries, as the client reads the first of each).
     */
    static Map<String, Object> tabulate(ObjectStore store, Map<String, Object> params) {
        List<?> xData = (List<?>) params.get("XData");
        List<Double> values = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < xData.size(); i++) {
            try {
                values.add(evaluate(store, String.valueOf(params.get("Definition")), new ArrayList<>(),
                        Map.of(String.valueOf(params.get("Dependent")), ((Number) xData.get(i)).doubleValue())));
                indices.add(i);
            } catch (IllegalArgumentException e) {
                errors.add(e.getMessage());
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!values.isEmpty()) {
            reply.put("Value", values);
            reply.put("ValueIndex", indices);
        }
        if (!errors.isEmpty()) {
            reply.put("Error", errors);
        }
        return reply;
    }

    /**
     * ExecuteReport: the report's ReportValueManager holds its value, a scalar (ReportValueType 0)
     * under the report's key, with the reason an expression report has none as its ErrorMessage.
     * It stays not Valid, so the client executes the report again on each read and sees the value
     * of the moment (a parameter may have changed).
     */
    static void holdValue(StandInServer server, ObjectStore store, String report, double value) {
        Object manager = store.get(report).get("ReportValueManager");
        if (!ObjectStore.isKey(manager) || !store.has((String) manager)) {
            return;
        }
        String error = "";
        try {
            if (isExpression(report)) {
                expression(store, report);
            }
        } catch (IllegalArgumentException e) {
            error = e.getMessage();
        }
        Map<String, Object> reportValue = Map.of("ReportValueType", 0, "ReportValue", List.of(value), "ErrorMessage", error);
        store.get((String) manager).put("ReportValues", Map.of(report, reportValue));
        store.get((String) manager).put("Valid", false);
        server.objectNotify((String) manager, "firePropertyChange", Map.of("property", "ReportValues"));
    }

    /**
     * The definition's value; a variable given a value (by its reference as written) is that value,
     * a parameter in it is its quantity's Value in SI (its units' conversion), or its quantity's own
     * Definition evaluated (not one being evaluated already).
     */
    private static double evaluate(ObjectStore store, String definition, List<String> evaluating, Map<String, Double> given) {
        ExpressionParser parser = new ExpressionParser(new CommonTokenStream(new ExpressionLexer(CharStreams.fromString(definition))));
        parser.removeErrorListeners();
        parser.addErrorListener(new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object symbol, int line, int column, String message,
                    RecognitionException e) {
                throw new IllegalArgumentException("Invalid expression \"" + definition + "\": " + message);
            }
        });
        ParseTree tree = parser.input().expression();
        return new ExpressionParserBaseVisitor<Double>() {
            @Override
            protected Double defaultResult() {
                return null;
            }

            @Override
            public Double visitChildren(org.antlr.v4.runtime.tree.RuleNode node) {
                throw new IllegalArgumentException("The stand-in evaluates numbers, operators and parameters only, not "
                        + node.getText());
            }

            @Override
            public Double visitConstant(ExpressionParser.ConstantContext ctx) {
                if (ctx.scalarConstant().unitsExpression() != null) {
                    return visitChildren(ctx);
                }
                return Double.parseDouble(ctx.getText());
            }

            @Override
            public Double visitGrouped(ExpressionParser.GroupedContext ctx) {
                return visit(ctx.expression());
            }

            @Override
            public Double visitPrimitive(ExpressionParser.PrimitiveContext ctx) {
                if (given.containsKey(ctx.getText())) {
                    return given.get(ctx.getText());
                }
                return ctx.variable() instanceof ExpressionParser.ScalarVarContext ? parameter(ctx.getText().substring(1)) : visitChildren(ctx);
            }

            @Override
            public Double visitUnary(ExpressionParser.UnaryContext ctx) {
                double v = visit(ctx.expression());
                return ctx.getChild(0).getText().equals("-") ? -v : ctx.getChild(0).getText().equals("!") ? truth(v == 0) : v;
            }

            @Override
            public Double visitTernary(ExpressionParser.TernaryContext ctx) {
                return visit(ctx.expression(0)) != 0 ? visit(ctx.expression(1)) : visit(ctx.expression(2));
            }

            @Override
            public Double visitBinary(ExpressionParser.BinaryContext ctx) {
                double a = visit(ctx.expression(0));
                double b = visit(ctx.expression(1));
                switch (ctx.getChild(1).getText()) {
                    case "^": return Math.pow(a, b);
                    case "*": return a * b;
                    case "/": return a / b;
                    case "%": return a % b;
                    case "+": return a + b;
                    case "-": return a - b;
                    case "<": return truth(a < b);
                    case "<=": return truth(a <= b);
                    case ">": return truth(a > b);
                    case ">=": return truth(a >= b);
                    case "==": return truth(a == b);
                    case "!=": return truth(a != b);
                    case "&&": return truth(a != 0 && b != 0);
                    default: return truth(a != 0 || b != 0);
                }
            }

            private double truth(boolean b) {
                return b ? 1.0 : 0.0;
            }

            private Double parameter(String name) {
                String plain = name.replaceAll("^\\{(.*)\\}$", "$1");
                for (String p : store.keysOf(PARAMETER_CLASS)) {
                    Object quantity = store.get(p).get("Quantity");
                    if (plain.equals(store.get(p).get("PresentationName")) && ObjectStore.isKey(quantity) && store.has((String) quantity)) {
                        if (evaluating.contains(p)) {
                            throw new IllegalArgumentException("Parameter " + plain + " is defined by itself");
                        }
                        return quantity(store, (String) quantity, p, evaluating);
                    }
                }
                throw new IllegalArgumentException("No scalar parameter named " + plain);
            }
        }.visit(tree);
    }

    /** A quantity's value in SI: its Definition evaluated where it has one, else its Value in its Units. */
    private static double quantity(ObjectStore store, String quantity, String parameter, List<String> evaluating) {
        Map<String, Object> q = store.get(quantity);
        if (!String.valueOf(q.getOrDefault("Definition", "")).isEmpty()) {
            evaluating.add(parameter);
            double v = evaluate(store, String.valueOf(q.get("Definition")), evaluating, Map.of());
            evaluating.remove(parameter);
            return v;
        }
        double v = q.get("Value") instanceof Number ? ((Number) q.get("Value")).doubleValue() : 0.0;
        Map<String, Object> units = ObjectStore.isKey(q.get("Units")) && store.has((String) q.get("Units")) ? store.get((String) q.get("Units")) : Map.of();
        double offset = units.get("Offset") instanceof Number && !Boolean.TRUE.equals(q.get("IsDeltaValue")) ? ((Number) units.get("Offset")).doubleValue() : 0.0;
        double conversion = units.get("Conversion") instanceof Number ? ((Number) units.get("Conversion")).doubleValue() : 1.0;
        return (v + offset) * conversion;
    }
}
