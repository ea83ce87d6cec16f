/*
 * Builds the text and tooltip that an in-place cell shows for a compiled value input. An
 * expression is shown on its own, or followed by " (= value)" when it has an evaluated value, all
 * clipped to the cell width. A failed evaluation adds a red border and the error suffix.
 * getLayoutString picks the case. The two truncate helpers call
 * SwingUtilities.layoutCompoundLabel, which clips text to the given rectangle with an ellipsis;
 * the 0, 2, 0, 2 arguments are the SwingConstants values CENTER and LEFT.
 */
package star.common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import star.annotation.Internal;
import star.coremodule.ui.outlineeditor.ProxyPropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class PhysicalQuantityInplaceEditor extends ValueInplaceEditor {

  private CompiledValueFunctionInputEditor compiledValueFunctionInputEditor;

  private static final String VALUE_FORMAT = " (= %1$s)";

  @StarField(value = " (Cannot evaluate expression)")
  public static final String ERROR_MSG =
      Localizer.getField("ERROR_MSG");

  public PhysicalQuantityInplaceEditor(CompiledValueFunctionInputEditor compiledValueFunctionInputEditor) {
    this.compiledValueFunctionInputEditor = compiledValueFunctionInputEditor;
  }

  @Override
  protected String getLayoutString(FontMetrics fontMetrics, Rectangle viewR, String defaultText) {

    // The border is cleared on every layout, so a red error border from an earlier value goes away
    // once the expression evaluates again.
    setBorder(null);

    // A multi-selection with differing values shows that marker text as it is, without reading the
    // input.
    if (defaultText.equals(ProxyPropertyEditorSupport.DIFFERENT_VALUES)) {
      setToolTipText(defaultText);
      return defaultText;
    }

    CompiledValueFunctionInput input = (CompiledValueFunctionInput) compiledValueFunctionInputEditor.getValueSafe();
    if (input.getIsExpression()) {
      String expr = input.toString();
      Optional<EvaluatedValue> evaluatedValue = input.getQuantity().getEvaluatedValue();
      setToolTipText(compiledValueFunctionInputEditor.getToolTipText(expr, evaluatedValue));

      String layoutString = new String();
      if (evaluatedValue.isPresent()) {
        // The error case returns at once, so the red border set here survives to the next layout.
        if (evaluatedValue.get().hasError()) {
          setBorder(BorderFactory.createLineBorder(Color.RED));
          return truncate(expr.concat(ERROR_MSG), fontMetrics, viewR);
        }
        layoutString = truncate(expr, evaluatedValue.get().getValue(), fontMetrics, viewR);
      } else
        layoutString = truncate(expr, fontMetrics, viewR);

      return layoutString;

    }
    // A plain value keeps the caller's default text, but the tooltip still shows the full input
    // string.
    setToolTipText(input.toString());
    return defaultText;
  }

  private String truncate(String expr, FontMetrics fontMetrics, Rectangle viewR) {
    return SwingUtilities.layoutCompoundLabel(fontMetrics, expr, null, 0, 2, 0, 2, viewR, new Rectangle(), new Rectangle(), 0);
  }

  /**
   * Space for the value suffix is reserved first, and the expression is clipped into what is left.
   * For example, a 200-pixel view with a 60-pixel suffix leaves 140 pixels for the expression.
   * Math.max keeps that width at zero when the suffix is wider than the view. The joined string is
   * then laid out against the full width.
   */
  private String truncate(String expr, String value, FontMetrics fontMetrics, Rectangle viewR) {
    String formatedValue = String.format(VALUE_FORMAT, value);
    Rectangle2D formattedValueR = fontMetrics.getStringBounds(formatedValue, getGraphics());
    int availableWidthForExpr = Math.max(0, viewR.width - (int) formattedValueR.getWidth());
    Rectangle viewForExprR = new Rectangle(viewR.x, viewR.y, availableWidthForExpr, viewR.height);
    String truncatedExpr = SwingUtilities.layoutCompoundLabel(fontMetrics, expr, null, 0, 2, 0, 2, viewForExprR
        , new Rectangle(), new Rectangle(), 0);
    return SwingUtilities.layoutCompoundLabel(fontMetrics, truncatedExpr + formatedValue, null, 0, 2, 0, 2, viewR
        , new Rectangle(), new Rectangle(), 0);
  }
}
