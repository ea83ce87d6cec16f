/*
 * Walks an ANTLR parse tree of an expression and returns the variable references it contains, in
 * visiting order with repeats kept, while recording each reference's field function type for later
 * lookup through getType. Each variable rule is turned into a reference string, either the braced
 * form from ExpressionUtils or name(parameter), and stored in typeMap before it is returned.
 * aggregateResult then keeps only strings found in typeMap, so terminal text and constants
 * returned by child nodes drop out when merged into a parent. typeMap is never cleared, so one
 * instance collects types across all trees it visits.
 */
package star.common.expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;

import star.common.FieldFunctionTypeOption;

public class ExpressionSplitter extends ExpressionParserBaseVisitor<List<String>>
{
  private Map<String, FieldFunctionTypeOption.Type> typeMap = new HashMap<String, FieldFunctionTypeOption.Type>();

  /**
   * Returns null for any string that no visited variable rule has registered.
   */
  FieldFunctionTypeOption.Type getType(String key) {
    return typeMap.get(key);
  }

  @Override
  protected List<String> defaultResult() {
    return Collections.emptyList();
  }

  @Override
  public List<String> visitTerminal(TerminalNode node) {
    if(node.getSymbol().getType() == Token.EOF)
      return Collections.emptyList();

    return Arrays.asList(node.getText());
  }

  /**
   * Runs after each child has been visited, so a reference the child has just put in typeMap
   * already passes the filter; the aggregate is copied into a new list because the empty list and
   * the Arrays.asList results are fixed-size and cannot be added to.
   */
  @Override
  protected List<String> aggregateResult(List<String> aggregate, List<String> nextResult) {
    List<String> result = new ArrayList<String>(aggregate);
    nextResult.stream().filter(typeMap::containsKey).forEachOrdered(result::add);
    return result;
  }

  @Override
  public List<String> visitScalarConstant(ExpressionParser.ScalarConstantContext ctx) {
    return Arrays.asList(ctx.getText());
  }

  @Override
  public List<String> visitScalarVar(ExpressionParser.ScalarVarContext ctx) {
    // ExpressionUtils maps SCALARVAR to SCALAR; VECTORVAR and SYMTENSORVAR below map to VECTOR
    // and SYMMETRIC_TENSOR.
    return visitVar(ctx.getText(), ExpressionLexer.SCALARVAR);
  }

  @Override
  public List<String> visitScalarReferenceFrame(ExpressionParser.ScalarReferenceFrameContext ctx) {
    return visitParameterVar(ctx.SCALARVAR().getText(), ctx.referenceFrame().getText(), ExpressionLexer.SCALARVAR);
  }

  @Override
  public List<String> visitVectorVar(ExpressionParser.VectorVarContext ctx) {
    return visitVar(ctx.getText(), ExpressionLexer.VECTORVAR);
  }

  @Override
  public List<String> visitVectorCoordinateSystem(ExpressionParser.VectorCoordinateSystemContext ctx) {
    // The coordinate system comes from the coordinateSystem rule when present, otherwise from the
    // STRING token's text as written.
    String coordinateSystem = ctx.coordinateSystem() != null ? ctx.coordinateSystem().getText() : ctx.STRING().getText();
    return visitParameterVar(ctx.VECTORVAR().getText(), coordinateSystem, ExpressionLexer.VECTORVAR);
  }

  @Override
  public List<String> visitVectorReferenceFrame(ExpressionParser.VectorReferenceFrameContext ctx) {
    return visitParameterVar(ctx.VECTORVAR().getText(), ctx.referenceFrame().getText(), ExpressionLexer.VECTORVAR);
  }

  @Override
  public List<String> visitSymTensorVar(ExpressionParser.SymTensorVarContext ctx) {
    return visitVar(ctx.getText(), ExpressionLexer.SYMTENSORVAR);
  }

  @Override
  public List<String> visitTensorCoordinateSystem(ExpressionParser.TensorCoordinateSystemContext ctx) {
    String coordinateSystem = ctx.coordinateSystem() != null ? ctx.coordinateSystem().getText() : ctx.STRING().getText();
    return visitParameterVar(ctx.SYMTENSORVAR().getText(), coordinateSystem, ExpressionLexer.SYMTENSORVAR);
  }

  private List<String> visitVar(String variableName, int tokenType) {
    String fullVar = ExpressionUtils.getReferenceStringFromToken(variableName, tokenType);
    typeMap.put(fullVar, ExpressionUtils.getVariableTypeFromTokenType(tokenType));
    return Arrays.asList(fullVar);
  }

  /**
   * Uses the raw token text of var, not the braced form visitVar builds; for example var "$$V"
   * with parameter "Lab" gives "$$V(Lab)".
   */
  private List<String> visitParameterVar(String var, String parameter, int tokenType) {
    String fullVar = var + "(" + parameter + ")";
    typeMap.put(fullVar, ExpressionUtils.getVariableTypeFromTokenType(tokenType));
    return Arrays.asList(fullVar);
  }
}
