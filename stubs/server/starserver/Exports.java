/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands that write files and folders on the client's request. MdxCreateDirectory makes the
 * folder; ExportDataSourceSTL writes a part as STL; AlignedMonitorsExport writes the monitors' samples, one row per iteration (a table's
 * TableExport: Tables.java).
 */
package starserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Exports {

    private Exports() {
    }

    static Map<String, Object> createDirectory(Map<String, Object> params) {
        new File(String.valueOf(params.get("path"))).mkdirs();
        return new TreeMap<>();
    }

    /**
     * ExportDataSourceSTL (Part.exportDataSourceSTL): the part written to the File as STL, as text
     * (Ascii) or binary, with what the stand-in holds of it: a solid named after the part (in the
     * binary header), of no facets, as it holds no surface. ReturnStatus 1, or 0 where the file
     * cannot be written.
     */
    static Map<String, Object> stl(ObjectStore store, String part, Map<String, Object> params) {
        String name = String.valueOf(store.get(part).get("PresentationName"));
        try (OutputStream out = new FileOutputStream(String.valueOf(params.get("File")))) {
            out.write(Boolean.FALSE.equals(params.get("Ascii")) ? Arrays.copyOf(Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), 80), 84)
                    : ("solid " + name + "\nendsolid " + name + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new TreeMap<>(Map.of("ReturnStatus", 0));
        }
        return new TreeMap<>(Map.of("ReturnStatus", 1));
    }

    /**
     * AlignedMonitorsExport: a column of the iterations sampled by any of the monitors, then one
     * column per monitor (named as the monitor) with its value at that iteration, empty where it
     * took no sample.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> monitors(ObjectStore store, Map<String, Map<String, Object>> samples,
            Map<String, Object> params) {
        List<Object> monitors = params.get("PlotableMonitors") instanceof List ? (List<Object>) params.get("PlotableMonitors") : List.of();
        TreeMap<Double, Object[]> rows = new TreeMap<>();
        List<String> header = new ArrayList<>(List.of("Iteration"));
        for (int i = 0; i < monitors.size(); i++) {
            String monitor = String.valueOf(monitors.get(i));
            if (!store.has(monitor)) {
                return StandInServer.notFound(monitor);
            }
            header.add(String.valueOf(store.get(monitor).get("PresentationName")));
            Map<String, Object> s = samples.getOrDefault(monitor, Map.of());
            List<Object> x = (List<Object>) s.getOrDefault("XAxisData", List.of());
            List<Object> y = (List<Object>) s.getOrDefault("YAxisData", List.of());
            for (int j = 0; j < x.size() && j < y.size(); j++) {
                rows.computeIfAbsent(((Number) x.get(j)).doubleValue(), k -> new Object[monitors.size()])[i] = y.get(j);
            }
        }
        List<List<?>> columns = new ArrayList<>();
        columns.add(new ArrayList<>(rows.keySet()));
        for (int i = 0; i < monitors.size(); i++) {
            List<Object> column = new ArrayList<>();
            for (Object[] row : rows.values()) {
                column.add(row[i] == null ? "" : row[i]);
            }
            columns.add(column);
        }
        return write(String.valueOf(params.get("FileName")), String.valueOf(params.get("Delimiter")), header, columns);
    }

    /** A line of the header, then the columns row by row, joined by the delimiter. */
    static Map<String, Object> write(String file, String delimiter, List<String> header, List<List<?>> columns) {
        int rows = columns.stream().mapToInt(List::size).max().orElse(0);
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            out.println(String.join(delimiter, header));
            for (int r = 0; r < rows; r++) {
                List<String> cells = new ArrayList<>();
                for (List<?> c : columns) {
                    cells.add(r < c.size() ? String.valueOf(c.get(r)) : "");
                }
                out.println(String.join(delimiter, cells));
            }
        } catch (IOException e) {
            return StandInServer.error("Unable to write file", "Unable to write " + file + ": " + e.getMessage());
        }
        return new TreeMap<>();
    }
}
