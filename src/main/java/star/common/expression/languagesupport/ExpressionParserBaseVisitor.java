package star.common.expression.languagesupport;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/*
 * This class provides an empty implementation of {@link ExpressionParserVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */


public class ExpressionParserBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements ExpressionParserVisitor<T> {
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitInput(ExpressionParser.InputContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitConstant(ExpressionParser.ConstantContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitGrouped(ExpressionParser.GroupedContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitTensorMul(ExpressionParser.TensorMulContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitInterpolatePositionTableVector(ExpressionParser.InterpolatePositionTableVectorContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitVectorIndex(ExpressionParser.VectorIndexContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitInterpolateTableScalar(ExpressionParser.InterpolateTableScalarContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitVectorLiteral(ExpressionParser.VectorLiteralContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitPrimitive(ExpressionParser.PrimitiveContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitSymmetricLowerTriangularTensor(ExpressionParser.SymmetricLowerTriangularTensorContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitInterpolateDirectionVector(ExpressionParser.InterpolateDirectionVectorContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitSymmetricUpperTriangularTensor(ExpressionParser.SymmetricUpperTriangularTensorContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitFunctionCall(ExpressionParser.FunctionCallContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitTwoDTensor(ExpressionParser.TwoDTensorContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitTernary(ExpressionParser.TernaryContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitGetReportValueScalar(ExpressionParser.GetReportValueScalarContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitAverageCoordinateSystem(ExpressionParser.AverageCoordinateSystemContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitChangeReferenceFrame(ExpressionParser.ChangeReferenceFrameContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitTensorAddSub(ExpressionParser.TensorAddSubContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitUnary(ExpressionParser.UnaryContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitInterpolateTableVector(ExpressionParser.InterpolateTableVectorContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitChangeCoordinateSystem(ExpressionParser.ChangeCoordinateSystemContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitTensorInnerProduct(ExpressionParser.TensorInnerProductContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitBinary(ExpressionParser.BinaryContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitInterpolatePositionTableScalar(ExpressionParser.InterpolatePositionTableScalarContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitGetCollocatedValueScalar(ExpressionParser.GetCollocatedValueScalarContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitTensorIndex(ExpressionParser.TensorIndexContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitArguments(ExpressionParser.ArgumentsContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitExpressionList(ExpressionParser.ExpressionListContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitTable(ExpressionParser.TableContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitPart(ExpressionParser.PartContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitCoordinateSystem(ExpressionParser.CoordinateSystemContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitReferenceFrame(ExpressionParser.ReferenceFrameContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitRepresentation(ExpressionParser.RepresentationContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitSignedInteger(ExpressionParser.SignedIntegerContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitSignedFloat(ExpressionParser.SignedFloatContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitSignedNumber(ExpressionParser.SignedNumberContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitUnitsElement(ExpressionParser.UnitsElementContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitUnitsProduct(ExpressionParser.UnitsProductContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitUnitsExpression(ExpressionParser.UnitsExpressionContext ctx) { return visitChildren(ctx); }
	/*
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */

	@Override public T visitScalarConstant(ExpressionParser.ScalarConstantContext ctx) { return visitChildren(ctx); }
}
