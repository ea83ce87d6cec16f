package star.base.neo;

import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

import star.annotation.AnnotationUtils;
import star.annotation.Internal;
import star.common.ProvidesIcon;

/**
 * A generic {@link java.beans.PropertyEditor} for {@code enum} types.
 *
 * The editor interacts with the enumeration constants in terms of its
 * {@linkplain Localizable#getPresentationName()} value.
 *
 * @param <T>  the type of {@code enum}
 */
@Internal
public class EnumEditor<T extends Localizable>
  extends PropertyEditorSupport implements ExPropertyEditor
{
  /** The feature descriptor {@code value} key for the list cell renderer. */
  public static final String RENDERER_KEY = "listCellRenderer";

  /**
   * Key under which attachEnv stores the wrapping renderer it builds.
   */
  static final String RENDERER_SUPPORT_KEY = "customListCellRendererSupport";

  private static final String NON_ENUMERATION_TYPE =
    "Type %1$s is not an enumeration";

  private static final String INCORRECT_VALUE_TYPE =
    "Value is not of the expected type %1$s";

  private static final String NO_MATCHING_VALUE =
    "No enum constant in %1$s with presentation name \"%2$s\"";

  /**
   * Used for enums that do not implement ProvidesIcon.
   */
  private static final Function<Object, Icon> EMPTY_ICON_PROVIDER = s -> null;

  private final Class<T> type;
  private final RendererFactory rendererFactory;

  /**
   * The default methods build the real renderers. The package-private constructor accepts another
   * factory in their place.
   */
  interface RendererFactory {
    default IconRenderer createIconRenderer(Function<Object, Icon> iconProvider)
    {
      return new IconRenderer(iconProvider);
    }

    default DelegatingRenderer createDelegatingRenderer(
      ListCellRenderer<Object> renderer, UnaryOperator<Object> valueConverter)
    {
      return new DelegatingRenderer(renderer, valueConverter);
    }
  }

  /**
   * Constructs an {@code EnumEditor} for values of the specified type.
   *
   * @param type the type of enumerated value this editor is editing
   * @throws IllegalArgumentException if the specified {@code type} is not an
   *         enumeration
   */
  public EnumEditor(Class<T> type) throws IllegalArgumentException {
    this(type, new RendererFactory() {});
  }

  EnumEditor(Class<T> type, RendererFactory rendererFactory)
    throws IllegalArgumentException
  {
    Objects.requireNonNull(type);
    // Checked at run time because the bound on T is Localizable, not Enum.
    if (!Enum.class.isAssignableFrom(type)) {
      throw new IllegalArgumentException(String.format(NON_ENUMERATION_TYPE,
                                                       type.getCanonicalName()));
    }
    this.type = type;
    this.rendererFactory = rendererFactory;
  }

  /** {@inheritDoc} */
  @Override
  public void attachEnv(PropertyEnv env) {
    ListCellRenderer<Object> delegate;
    Object renderer =
      env.getFeatureDescriptor().getValue(RENDERER_KEY);
    // A renderer given under RENDERER_KEY takes precedence. Otherwise an icon renderer is built.
    if (renderer instanceof ListCellRenderer<?>) {
      @SuppressWarnings("unchecked")
      final ListCellRenderer<Object> specifiedDelegate =
        (ListCellRenderer<Object>) renderer;
      delegate = specifiedDelegate;
    } else {
      Function<Object, Icon> iconProvider = EMPTY_ICON_PROVIDER;
      if (ProvidesIcon.class.isAssignableFrom(type)) {
        // Null-safe, because list entries may be null.
        iconProvider = (Object s) -> Optional.ofNullable(s)
                                             .map(ProvidesIcon.class::cast)
                                             .map(ProvidesIcon::getIcon)
                                             .orElse(null);
      }
      delegate = rendererFactory.createIconRenderer(iconProvider);
    }
    // List entries are mapped back to constants by presentation name before reaching the delegate.
    // Text that matches no constant becomes null.
    renderer = rendererFactory.createDelegatingRenderer(
                 delegate,
                 (Object s) -> fromObject(s).orElse(null));
    env.getFeatureDescriptor()
       .setValue(RENDERER_SUPPORT_KEY, renderer);
  }

  /** {@inheritDoc} */
  @Override
  public String[] getTags() {
    final T[] constants = type.getEnumConstants();
    final Collection<String> tagCollection = new ArrayList<>(constants.length);
    for (final T constant : constants) {
      // The current value is always listed, even when deprecated or internal, so the existing
      // selection can still be shown.
      if (getValue() == constant || isValid(constant)) {
        tagCollection.add(constant.getPresentationName());
      }
    }
    return tagCollection.toArray(new String[tagCollection.size()]);
  }

  /**
   * Predicate used to determine which enumeration constants should be included
   * in the {@linkplain #getTags() list of valid tags}.
   * Constants that do not satisfy this predicate should not be used when
   * presented to the user as a selectable value.
   * <p>
   * By default, this method returns {@code false} if the given constant is
   * annotated with either {@link Deprecated @Deprecated} or
   * {@link Internal @Internal} and returns {@code true} otherwise. The enum may
   * still be edited if it holds such an invalid value.
   * <p>
   * Subclasses may override this method to further customize which enumeration
   * constant should be included in the list of possible values.
   *
   * @param constant  the {@code enum} constant to test
   * @return {@code true} if this {@code enum} constant is valid, or
   *         {@code false} if it is deprecated or internal
   *
   * @see #getTags()
   */
  protected boolean isValid(final T constant) {
    return !(AnnotationUtils.isDeprecated((Enum<?>) constant)
             || AnnotationUtils.isInternal((Enum<?>) constant));
  }

  /** {@inheritDoc} */
  @Override
  public T getValue() {
    // This unchecked cast holds because setValue admits only null or instances of type.
    return (T) super.getValue();
  }

  /** {@inheritDoc} */
  @Override
  public void setValue(final Object value) {
    // Null is allowed and clears the value. Any other object must be an instance of type.
    if (value == null || type.isInstance(value)) {
      super.setValue(value);
    } else {
      throw new IllegalArgumentException(String.format(INCORRECT_VALUE_TYPE,
                                                       type.getCanonicalName()));
    }
  }

  /** {@inheritDoc} */
  @Override
  public String getAsText() {
    return getValue() == null ? null : getValue().getPresentationName();
  }

  /** {@inheritDoc} */
  @Override
  public void setAsText(final String text) throws IllegalArgumentException {
    // Null text clears the value rather than raising a no-match error.
    if (text == null) {
      setValue(null);
    } else {
      final Supplier<IllegalArgumentException> throwNoMatchingValue = () -> {
        return new IllegalArgumentException(
          String.format(NO_MATCHING_VALUE, type.getCanonicalName(), text));
      };
      final T value = fromText(text).orElseThrow(throwNoMatchingValue);
      setValue(value);
    }
  }

  /**
   * Exact, case-sensitive match where the first constant in declaration order wins. Unlike
   * getTags, this also matches deprecated and internal constants.
   */
  private Optional<T> fromText(final String text) throws IllegalArgumentException {
    return Arrays.stream(type.getEnumConstants())
                 .filter(c -> text.equals(c.getPresentationName()))
                 .findFirst();
  }

  /**
   * Goes through toString, so a presentation-name string resolves to its constant. Null gives an
   * empty result.
   */
  private Optional<T> fromObject(final Object value) {
    return Optional.ofNullable(value)
                   .map(Object::toString)
                   .flatMap(this::fromText);
  }
}
