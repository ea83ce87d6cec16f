package star.base.query;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoProperty;

@Internal
public interface PredicateCreator<T extends Predicate> {
	String KEY_CLASS_NAME = "ClassName";

	// name of the static factory method used when no suitable constructor exists
	String CREATE_METHOD_NAME = "create";

	/**
	 * @return creator type expected by the predicate constructors
	 */
	Class<? extends PredicateCreator<T>> getCreatorType();

	Class<T> getPredicateType();

	default T fromProperties(NeoProperty properties) {
		Objects.requireNonNull(properties, "properties may not be null");
		String className = properties.getString(KEY_CLASS_NAME);
		// The stored name must resolve to a subtype of getPredicateType().
		Class<? extends T> type = SerializationUtils.classForName(className, getPredicateType());
		try {
			try {
				// prefer a constructor, fall back to the static create method
				Constructor<?> constructor = type.getDeclaredConstructor(getCreatorType(), NeoProperty.class);
				return (T)constructor.newInstance(this, properties);
			}
			catch (NoSuchMethodException | InstantiationException e) {
				Method create = type.getDeclaredMethod(CREATE_METHOD_NAME, getCreatorType(), NeoProperty.class);
				return (T)create.invoke(null, this, properties);
			}
		}
		catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
			| InvocationTargetException e) {
			// Missing methods, access failures and exceptions thrown inside the constructor or
			// create all surface as QueryException.
			throw new QueryException(e);
		}
	}

	default T fromMap(Map<String, Object> values) {
		Objects.requireNonNull(values, "values may not be null");
		Class<? extends T> type;
		try {
			@SuppressWarnings("unchecked")// predicate is responsible for storing its mapping properly
			Class<?> rawType = (Class<?>)values.get(KEY_CLASS_NAME);
			Objects.requireNonNull(rawType, "Predicate class may not be null");
			type = SerializationUtils.requireType(rawType, getPredicateType());
		}
		catch (ClassCastException e) {
			throw new QueryException(e);
		}
		try {
			try {
				// prefer a constructor, fall back to the static create method
				Constructor<?> constructor = type.getDeclaredConstructor(Map.class);
				return (T)constructor.newInstance(values);
			}
			catch (NoSuchMethodException | InstantiationException e) {
				Method create = type.getDeclaredMethod(CREATE_METHOD_NAME, Map.class);
				return (T)create.invoke(null, values);
			}
		}
		catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
			| InvocationTargetException e) {
			throw new QueryException(e);
		}
	}
}
