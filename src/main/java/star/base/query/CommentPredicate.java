package star.base.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * A predicate for the comment on an object.
 */
@StarBean(display = "Comment", hint = "Any comments by string")
public class CommentPredicate extends QueryPredicate {
  /**
   * This is the root of the descriptor chain. It always offers the text descriptor as its only
   * child, whatever operator is chosen.
   */
  private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<CommentOperator> {
    public OperatorCriteriaDescriptor() {
      super(CommentOperator.class);
    }

    @Override
    public String getKey() {
      return KEY_OPERATOR;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      return new ValueCriteriaDescriptor();
    }
  }

  /**
   * This is the leaf of the chain. Returning null from getChildCriteria ends it.
   */
  private static final class ValueCriteriaDescriptor extends StringCriteriaDescriptor {
    @Override
    public String getKey() {
      return KEY_TEXT;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      return null;
    }
  }

  @StarField("Comment %1$s %2$s")
  private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
  static final String KEY_OPERATOR = "Operator";
  static final String KEY_TEXT = "Text";

  /**
   * Created on the first call to getCriteriaDescriptor and reused after that.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor;

  private CommentOperator operator;
  private String text;

  /**
   * Constructs a <code>CommentPredicate</code> with an operator and some
   * text. The <code>CommentPredicate</code> will filter comments using the
   * passed in operator and text.
   *
   * @param operator The <code>CommentOperator</code> to use in evaluating
   * the predicate.
   * @param text The <code>String</code> text the <code>CommentOperator</code>
   * will use to test the object comments.
   * @exception NullPointerException Thrown if any of the parameters are null.
   */
  public CommentPredicate(CommentOperator operator, String text) {
    // Both setters reject null, so a null text or operator throws NullPointerException here.
    setText(text);
    setOperator(operator);
  }

  CommentPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    Objects.requireNonNull(properties, "properties may not be null");
    String compareString = properties.getString(KEY_TEXT);
    setOperator(properties.getEnum(KEY_OPERATOR, CommentOperator.class));
    setText(compareString);
  }

  CommentPredicate(Map<String, Object> values) {
    Objects.requireNonNull(values, "values may not be null");
    // A missing key gives null, which the setter rejects with NullPointerException. A value of the
    // wrong type fails the cast with ClassCastException.
    setText((String) values.get(KEY_TEXT));
    setOperator((CommentOperator) values.get(KEY_OPERATOR));
  }

  /**
   * Gets the comment text being used by the predicate to test the object
   * comments.
   *
   * @return The text in the comment to test.
   */
  public String getText() {
    return text;
  }

  private void setText(String text) {
    this.text = Objects.requireNonNull(text, "text may not be null");
  }

  /**
   * Gets the predicate operator for the text being tested in the comment.
   *
   * @return The operator for the comment testing.
   */
  public CommentOperator getOperator() {
    return operator;
  }

  private void setOperator(CommentOperator operator) {
    this.operator = Objects.requireNonNull(operator, "operator may not be null");
  }

  /**
   * Supports the runtime insertion of the feature as a criteria for querying.
   * @return The descriptor.
   */
  static CriteriaDescriptor<?> getCriteriaDescriptor() {
    if (criteriaDescriptor == null) {
      criteriaDescriptor = new OperatorCriteriaDescriptor();
    }
    return criteriaDescriptor;
  }

  /**
   * Generates a <code>String</code> representation of the comment predicate.
   *
   * @param includeChildren If <code>true</code>, include the representations
   * for any child predicates; otherwise do not.  Child predicates are never
   * included for <code>CommentPredicate</code>.
   */
  @Override
  protected String toString(boolean includeChildren) {
    // With operator Contains and text "foo", this gives the localized form of "Comment includes
    // foo".
    return String.format(TO_STRING_FORMAT, getOperator().getPresentationName(), getText());
  }

  @Override
  protected NeoProperty toProperties() {
    NeoProperty properties = super.toProperties();
    properties.put(KEY_TEXT, getText());
    // In the property table the operator is stored as its integer value. toMap stores the enum
    // constant itself.
    properties.put(KEY_OPERATOR, getOperator().getValue());
    return properties;
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();
    map.put(KEY_TEXT, getText());
    map.put(KEY_OPERATOR, getOperator());
    return map;
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares.
    return Objects.hash(getOperator(), getText());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof CommentPredicate))
      return false;
    CommentPredicate other = (CommentPredicate) obj;
    // The setters guarantee text is non-null, so no null check is needed.
    if (!text.equals(other.text))
      return false;
    if (operator != other.operator)
      return false;
    return true;
  }

  @Override
  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    // The order is operator, then text, matching the public constructor's parameters.
    List<NeoJournableArgument> args = new ArrayList<>(2);
    args.add(new NeoEnumArg(getOperator()));
    args.add(new NeoStringArg(getText()));
    return args;
  }
}
