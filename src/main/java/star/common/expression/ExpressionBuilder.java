/*
 * Rebuilds an expression as text from an ANTLR parse tree, replacing each variable reference with
 * a literal value taken from a map of VariableContext entries. Terminal tokens are echoed and
 * child results are joined in order, so parts of the expression that are not substitutable come
 * back as written. Variable rule visits build a lookup key, either the plain reference or a name
 * with a coordinate system or reference frame in parentheses, and pass it to substitute. The
 * dependent variable is handled apart from the others: it becomes its minimum SI value or its own
 * name, placed into one slot of a vector or symmetric tensor while the other components keep their
 * values.
 */
package star.common.expression;

import java.util.Map;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;

import star.base.neo.DoubleVector;
import star.common.SymmetricTensor;

public class ExpressionBuilder extends ExpressionParserBaseVisitor<String> {

    /**
     * Mapping between variable references (e.g. ${...}) and
     * values to use in their place.
     */
    private Map<String, VariableContext> context;

    /**
     * Whether the dependent variable is replaced by its minimum value instead of running through its range
     */
    private boolean isConstant;

    /**
     * Dependent variable
     */
    private String dependentVar;

    /**
     * Constructor for ExpressionBuilder.
     *
     * @param context mapping between variable references and values.
     * @param isConstant whether the dependent variable is replaced by its minimum value
     * @param dependentVar dependent variable
     */
    public ExpressionBuilder(Map<String, VariableContext> context, boolean isConstant, String dependentVar) {
        this.context = context;
        this.isConstant = isConstant;
        this.dependentVar = dependentVar;
    }

    @Override
    protected String defaultResult() {
        return "";
    }

    /**
     * When visiting a terminal node we'll just return its symbol's text.
     *
     * @param node the node to visit
     * @return the node's text
     */
    @Override
    public String visitTerminal(TerminalNode node) {
        // The EOF terminal carries placeholder text rather than source characters, so it must
        // contribute nothing to the rebuilt expression.
        if (node.getSymbol().getType() == Token.EOF) {
            return "";
        }
        return node.getText();
    }

    /**
     * When we aggregate children results just concatenate the result(s) together.
     *
     * @param aggregate the result of the greedy visitor.
     * @param nextResult the next result being added to the end.
     * @return aggregate result(s)
     */
    @Override
    protected String aggregateResult(String aggregate, String nextResult) {
        // Joining results in visit order rebuilds the source left to right; with defaultResult
        // returning "", an empty subtree adds nothing.
        return aggregate + nextResult;
    }

    @Override
    public String visitScalarConstant(ExpressionParser.ScalarConstantContext ctx) {
        return ctx.getText();
    }

    @Override
    public String visitScalarVar(ExpressionParser.ScalarVarContext ctx) {
        return visitVar(ctx.getText(), ExpressionLexer.SCALARVAR);
    }

    @Override
    public String visitScalarReferenceFrame(ExpressionParser.ScalarReferenceFrameContext ctx) {
        String variable = ctx.SCALARVAR().getText();
        String refFrame = ctx.referenceFrame().getText();
        // The key is the name plus the frame text in parentheses, e.g. variable V and frame F give
        // "V(F)"; substitute looks it up by exact string match.
        return substitute(variable + '(' + refFrame + ')');
    }

    @Override
    public String visitVectorVar(ExpressionParser.VectorVarContext ctx) {
        return visitVar(ctx.getText(), ExpressionLexer.VECTORVAR);
    }

    @Override
    public String visitVectorCoordinateSystem(ExpressionParser.VectorCoordinateSystemContext ctx) {
        String var = ctx.VECTORVAR().getText();
        // The argument comes from either the coordinateSystem rule or a STRING token, and its text
        // is used unchanged in the key.
        String coordinateSystem = ctx.coordinateSystem() != null ? ctx.coordinateSystem().getText() : ctx.STRING().getText();
        return substitute(var + '(' + coordinateSystem + ')');
    }

    @Override
    public String visitVectorReferenceFrame(ExpressionParser.VectorReferenceFrameContext ctx) {
        String var = ctx.VECTORVAR().getText();
        String refFrame = ctx.referenceFrame().getText();
        return substitute(var + '(' + refFrame + ')');
    }

    @Override
    public String visitSymTensorVar(ExpressionParser.SymTensorVarContext ctx) {
        return visitVar(ctx.getText(), ExpressionLexer.SYMTENSORVAR);
    }

    @Override
    public String visitTensorCoordinateSystem(ExpressionParser.TensorCoordinateSystemContext ctx) {
        String var = ctx.SYMTENSORVAR().getText();
        String coordinateSystem = ctx.coordinateSystem() != null ? ctx.coordinateSystem().getText() : ctx.STRING().getText();
        return substitute(var + '(' + coordinateSystem + ')');
    }

    private String visitVar(String var, int type) {
        // ExpressionUtils turns the raw token text into the reference string used as the map key;
        // the token type tells it which kind of variable the text holds.
        String variableName = ExpressionUtils.getReferenceStringFromToken(var, type);
        return substitute(variableName);
    }

    protected String substitute(String variableName) {
        StringBuilder expression = new StringBuilder();
        // A reference with no map entry produces an empty string, so it disappears from the
        // rebuilt expression.
        if (context.containsKey(variableName)) {
            VariableContext varCtx = context.get(variableName);
            if (variableName.equals(dependentVar)) {
                // When isConstant is set, the dependent variable becomes its minimum in SI units;
                // otherwise its name stays in the text so the expression can be evaluated across
                // its range.
                String evalText = isConstant ? String.valueOf(varCtx.getMin().getSIValue()) : dependentVar;
                if (varCtx.isScalar()) {
                    expression.append(evalText);
                } else if(varCtx.isVector()) {
                    // Only the component at the range index is replaced, e.g. values 1.0, 2.0, 3.0
                    // with index 1 and evalText x give "[1.0,x,3.0]".
                    DoubleVector value = (DoubleVector) varCtx.getSIValues();
                    int index = varCtx.getVectorRangeIndex();
                    expression.append('[');
                    for (int i = 0; i < value.size(); i++) {
                        if(i == index) {
                            expression.append(evalText);
                        } else {
                            expression.append(value.get(i));
                        }
                        expression.append(i == value.size() - 1 ? ']' : ',');
                    }
                } else if (varCtx.isSymmetricTensor()) {
                    SymmetricTensor value = (SymmetricTensor) varCtx.getSIValues();
                    int[] index = varCtx.getSymmetricTensorRangeIndex();
                    expression.append('[');
                    // Writes the lower triangle row by row, with ';' between rows and ',' between
                    // values in a row. The index matches in either order, so (1,0) and (0,1) name
                    // the same slot. For dimension 2 with index {1,0}, row 0 gives "a;" and row 1
                    // gives "x,c]", for "[a;x,c]".
                    for (int i = 0; i < value.dimension(); i++) {
                        for(int j = 0; j <= i; j++) {
                            if((i == index[0] && j == index[1]) || (j == index[0] && i == index[1])) {
                                expression.append(evalText);
                            } else {
                                expression.append(value.get(i, j));
                            }

                            if(j != i) {
                                expression.append(',');
                            }
                        }
                        expression.append(i == value.dimension() - 1 ? ']' : ';');
                    }
                }
            } else {
                // Any other known variable is replaced by its SI value's toString output, so the
                // text format follows that value type.
                expression.append(varCtx.getSIValues().toString());
            }
        }

        return expression.toString();
    }
}
