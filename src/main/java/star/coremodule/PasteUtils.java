package star.coremodule;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.annotation.Internal;

/**
 * This class provides utilities to extract items for paste actions to use.
 *
 */
@Internal
public final class PasteUtils {

    private static final String INCOMPATIBLE_TYPE =
        "The provided type (%1$s) is not assignable from with the flavor's representation type (%2$s)";

    /**
     * Utility class, do not instantiate
     */
    private PasteUtils() {
    }

    /**
     * Returns a stream containing all objects of the given type in the given
     * flavor from the given transferable, if any.
     *
     * @param <T> The object type
     * @param transferable The transferable
     * @param type The object type
     * @param flavor The data flavor
     * @return A stream containing all objects of the given type in the given
     * flavor from the given transferable
     * @throws NullPointerException If any argument is {@code null}
     * @throws IllegalArgumentException If the given flavor cannot be cast to
     * the given type
     */
    public static <T> Stream<T> getObjects(Transferable transferable,
                                           Class<T> type,
                                           DataFlavor flavor) {
        Objects.requireNonNull(transferable, "transferable may not be null");
        Objects.requireNonNull(type, "type may not be null");
        Objects.requireNonNull(flavor, "flavor may not be null");

        // A multi transfer is searched through each contained transferable recursively, so nested
        // multi transfers are flattened into one stream.
        if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
            return getObject(transferable, MultiTransferObject.class,
                             ExTransferable.multiFlavor).stream().
                flatMap(mto -> getObjects(mto, type, flavor));
        }

        // A single transferable yields a stream of one item or an empty stream.
        return Stream.of(transferable).
            flatMap(t -> getObject(t, type, flavor).stream());
    }

    /**
     * Returns a stream containing all objects of the given type in the given
     * flavor from the given Multi Transfer Object.
     *
     * @param <T> The object type
     * @param mto The Multi Transfer Object
     * @param type The object type
     * @param flavor The data flavor
     * @return A stream containing all objects of the given type in the given
     * flavor from the given Multi Transfer Object
     */
    private static <T> Stream<T> getObjects(MultiTransferObject mto,
                                            Class<T> type,
                                            DataFlavor flavor) {
        // A count of zero gives an empty stream.
        return IntStream.range(0, mto.getCount()).
            mapToObj(mto::getTransferableAt).
            flatMap(t -> getObjects(t, type, flavor));
    }

    /**
     * Returns an optional containing the object of the given type in the given
     * flavor from the given transferable, or an empty optional if that object
     * cannot be found.
     *
     * @param <T> The object type
     * @param transferable The transferable, not {@code null}
     * @param type The object type, not {@code null}
     * @param flavor The data flavor, not {@code null}
     * @return An optional containing the object of the given type in the given
     * flavor from the given transferable
     * @throws IllegalArgumentException If the given flavor cannot be cast to
     * the given type
     */
    private static <T> Optional<T> getObject(Transferable transferable,
                                             Class<T> type,
                                             DataFlavor flavor) {
        Class<?> representationClass = flavor.getRepresentationClass();
        // The type check runs before the flavor-support check, so a mismatched type throws even
        // when the flavor is absent.
        if (!type.isAssignableFrom(representationClass)) {
            throw new IllegalArgumentException(String.format(INCOMPATIBLE_TYPE,
                                                             type,
                                                             representationClass));
        }

        if (!transferable.isDataFlavorSupported(flavor)) {
            return Optional.empty();
        }

        try {
            // Data of another type gives an empty result instead of a ClassCastException.
            return Optional.of(transferable.getTransferData(flavor)).
                filter(type::isInstance).
                map(type::cast);
        } catch (UnsupportedFlavorException | IOException e) {
            // A flavor that disappears or fails to read is treated as absent rather than thrown to
            // the caller.
            return Optional.empty();
        }
    }

}
