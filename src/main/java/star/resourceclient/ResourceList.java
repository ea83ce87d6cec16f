package star.resourceclient;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import star.base.neo.NeoException;

/**
 * Stores a list of hosts on which {@code Job}s are allowed to run.
 * This list may also include information about the number of processes
 * that are to run on each host.
 */
class ResourceList {
    private List<String> hostSpecs;

    /**
     * Creates an empty {@code ResourceList}
     */
    public ResourceList()
    {
        hostSpecs = new ArrayList<>();
    }

    /**
     * Creates a {@code ResourceList} with a pre-defined list of hosts.
     * @param hostSpecs the host specifications
     */
    public ResourceList(List<String> hostSpecs) {
        this.hostSpecs = new ArrayList<>(hostSpecs);
    }

    /**
     * Creates a {@code ResourceList} from a host machines file, one per line,
     * stored in a specified file.  This file may be in the format:
     *
     * compute02
     * compute02
     * compute02
     * compute04
     *
     * where this defines which hosts that {@code Job}s are to be run on and in the
     * case where a host is listed multiple times, the number of times that it
     * appears is taken to mean the number of processes that can run on that host.
     * This file can also be in the format:
     *
     * compute02:3
     * compute03:1
     * compute04:1
     *
     * or a combination of these two formats.
     *
     * @param fileName The name of the file storing the list of machines
     * @throws NeoException if the file cannot be read or parsed for some reason.
     */
    public ResourceList(String fileName) {
        hostSpecs = new ArrayList<>();
        try (Stream<String> stream = Files.lines(Paths.get(fileName))) {
            stream.forEach(hostSpecs::add);
        } catch (Exception e) {
            throw new NeoException(e);
        }

    }

    /**
     * Determines whether this {@code ResourceList} is empty
     * @return true if this {@code ResourceList} is empty
     */
    public boolean isEmpty() {
        return hostSpecs.isEmpty();
    }

    /**
     * Gets the total number of slots in this {@code ResourceList}.
     * @return the total number of slots in the resource list
     */
    public int getSize() {
        return hostSpecs
                .stream()
                .mapToInt(str -> getSlots(str))
                .sum();
    }

    @Override
    public String toString() {
        return hostSpecs.toString();
    }

    private int getSlots(String hostSpec) {
        int pos = 0;
        if ((pos = hostSpec.indexOf(':')) == -1) {
            return 1;
        } else {
            return Integer.valueOf(hostSpec.substring(pos + 1));
        }
    }
}
