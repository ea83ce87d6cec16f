package star.common.expression.languagesupport;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/*
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link ExpressionParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */


public interface ExpressionParserVisitor<T> extends ParseTreeVisitor<T> {
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#input}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitInput(ExpressionParser.InputContext ctx);
	/*
	 * Visit a parse tree produced by the {@code constant}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitConstant(ExpressionParser.ConstantContext ctx);
	/*
	 * Visit a parse tree produced by the {@code grouped}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitGrouped(ExpressionParser.GroupedContext ctx);
	/*
	 * Visit a parse tree produced by the {@code tensorMul}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitTensorMul(ExpressionParser.TensorMulContext ctx);
	/*
	 * Visit a parse tree produced by the {@code interpolatePositionTableVector}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitInterpolatePositionTableVector(ExpressionParser.InterpolatePositionTableVectorContext ctx);
	/*
	 * Visit a parse tree produced by the {@code vectorIndex}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitVectorIndex(ExpressionParser.VectorIndexContext ctx);
	/*
	 * Visit a parse tree produced by the {@code interpolateTableScalar}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitInterpolateTableScalar(ExpressionParser.InterpolateTableScalarContext ctx);
	/*
	 * Visit a parse tree produced by the {@code vectorLiteral}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitVectorLiteral(ExpressionParser.VectorLiteralContext ctx);
	/*
	 * Visit a parse tree produced by the {@code primitive}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitPrimitive(ExpressionParser.PrimitiveContext ctx);
	/*
	 * Visit a parse tree produced by the {@code symmetricLowerTriangularTensor}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitSymmetricLowerTriangularTensor(ExpressionParser.SymmetricLowerTriangularTensorContext ctx);
	/*
	 * Visit a parse tree produced by the {@code interpolateDirectionVector}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitInterpolateDirectionVector(ExpressionParser.InterpolateDirectionVectorContext ctx);
	/*
	 * Visit a parse tree produced by the {@code symmetricUpperTriangularTensor}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitSymmetricUpperTriangularTensor(ExpressionParser.SymmetricUpperTriangularTensorContext ctx);
	/*
	 * Visit a parse tree produced by the {@code functionCall}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitFunctionCall(ExpressionParser.FunctionCallContext ctx);
	/*
	 * Visit a parse tree produced by the {@code twoDTensor}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitTwoDTensor(ExpressionParser.TwoDTensorContext ctx);
	/*
	 * Visit a parse tree produced by the {@code ternary}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitTernary(ExpressionParser.TernaryContext ctx);
	/*
	 * Visit a parse tree produced by the {@code getReportValueScalar}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitGetReportValueScalar(ExpressionParser.GetReportValueScalarContext ctx);
	/*
	 * Visit a parse tree produced by the {@code averageCoordinateSystem}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitAverageCoordinateSystem(ExpressionParser.AverageCoordinateSystemContext ctx);
	/*
	 * Visit a parse tree produced by the {@code changeReferenceFrame}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitChangeReferenceFrame(ExpressionParser.ChangeReferenceFrameContext ctx);
	/*
	 * Visit a parse tree produced by the {@code tensorAddSub}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitTensorAddSub(ExpressionParser.TensorAddSubContext ctx);
	/*
	 * Visit a parse tree produced by the {@code unary}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitUnary(ExpressionParser.UnaryContext ctx);
	/*
	 * Visit a parse tree produced by the {@code interpolateTableVector}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitInterpolateTableVector(ExpressionParser.InterpolateTableVectorContext ctx);
	/*
	 * Visit a parse tree produced by the {@code changeCoordinateSystem}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitChangeCoordinateSystem(ExpressionParser.ChangeCoordinateSystemContext ctx);
	/*
	 * Visit a parse tree produced by the {@code tensorInnerProduct}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitTensorInnerProduct(ExpressionParser.TensorInnerProductContext ctx);
	/*
	 * Visit a parse tree produced by the {@code binary}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitBinary(ExpressionParser.BinaryContext ctx);
	/*
	 * Visit a parse tree produced by the {@code interpolatePositionTableScalar}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitInterpolatePositionTableScalar(ExpressionParser.InterpolatePositionTableScalarContext ctx);
	/*
	 * Visit a parse tree produced by the {@code getCollocatedValueScalar}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitGetCollocatedValueScalar(ExpressionParser.GetCollocatedValueScalarContext ctx);
	/*
	 * Visit a parse tree produced by the {@code tensorIndex}
	 * labeled alternative.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitTensorIndex(ExpressionParser.TensorIndexContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#arguments}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitArguments(ExpressionParser.ArgumentsContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#expressionList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitExpressionList(ExpressionParser.ExpressionListContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#table}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitTable(ExpressionParser.TableContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#part}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitPart(ExpressionParser.PartContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#coordinateSystem}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitCoordinateSystem(ExpressionParser.CoordinateSystemContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#referenceFrame}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitReferenceFrame(ExpressionParser.ReferenceFrameContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#representation}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitRepresentation(ExpressionParser.RepresentationContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#signedInteger}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitSignedInteger(ExpressionParser.SignedIntegerContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#signedFloat}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitSignedFloat(ExpressionParser.SignedFloatContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#signedNumber}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitSignedNumber(ExpressionParser.SignedNumberContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#unitsElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitUnitsElement(ExpressionParser.UnitsElementContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#unitsProduct}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitUnitsProduct(ExpressionParser.UnitsProductContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#unitsExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitUnitsExpression(ExpressionParser.UnitsExpressionContext ctx);
	/*
	 * Visit a parse tree produced by {@link ExpressionParser#scalarConstant}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */

	T visitScalarConstant(ExpressionParser.ScalarConstantContext ctx);
}
