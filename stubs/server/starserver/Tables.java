/*
 * Stand-in for the simulation server (a host program that is not part of this project): tables.
 * A table holds its columns: DataSets names them, ColumnDescriptors lists its ColumnDescriptor
 * objects (ColumnName, Position, Units), each holding its column's numbers in Values.
 * CreateFileTable makes a file table and reads its file; TableExtract reads a file table's file
 * again and gives a field function table one column per field function, with no rows (the
 * stand-in has no field values to extract); GetTableSeries answers the data sets and their
 * numbers (TableData); TableExport writes them.
 */
package starserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Tables {

    private static final String COLUMN_CLASS = "star.common.ColumnDescriptor";

    private final StandInServer _server;
    private final ObjectStore _store;

    Tables(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
    }

    /**
     * CreateFileTable: a file table of the file (FileName; a relative name is taken from the folder
     * of the simulation's file), made as any created object, that reads it. A file that does not
     * exist is an error, and nothing is made.
     */
    Map<String, Object> createFromFile(String command, String manager, Map<String, Object> params) {
        File file = file(String.valueOf(params.get("FileName")));
        if (!file.isFile()) {
            return StandInServer.error("File not found", "Unable to open file " + file);
        }
        Map<String, Object> reply = _server.create(command, manager, params);
        Map<String, Object> extracted = extract((String) reply.get("Created"));
        return extracted.containsKey("Neo.Error") ? extracted : reply;
    }

    /**
     * TableExtract: a file table reads its file (a line of column names, then a row of numbers a
     * line, split at commas where the names are, else at tabs or spaces; a missing cell or one that
     * is no number reads as NaN); a field function table has a column for each of its
     * FieldFunctions (named as the function) and no rows; another table keeps its columns. The
     * table is then extracted (IsExtracted) and its client drops the data it holds
     * (DataSetsChanged).
     */
    Map<String, Object> extract(String table) {
        Map<String, Object> t = _store.get(table);
        Class<?> cls = ObjectStore.clientClass(ObjectStore.className(table));
        Map<String, List<Object>> columns = new LinkedHashMap<>();
        if (ObjectStore.isA(cls, "star.common.FileTable")) {
            File file = file(String.valueOf(t.get("FileName")));
            try {
                read(file, columns);
            } catch (IOException e) {
                return StandInServer.error("Unable to read file", "Unable to read " + file + ": " + e.getMessage());
            }
        } else if (ObjectStore.isA(cls, "star.common.FieldFunctionTable")) {
            for (Object function : t.get("FieldFunctions") instanceof List ? (List<?>) t.get("FieldFunctions") : List.of()) {
                if (ObjectStore.isKey(function) && _store.has((String) function)) {
                    columns.put(String.valueOf(_store.get((String) function).get("PresentationName")), new ArrayList<>());
                }
            }
        } else {
            for (String column : columns(table)) {
                columns.put(String.valueOf(_store.get(column).get("ColumnName")), values(column));
            }
        }
        setColumns(table, columns);
        return new LinkedHashMap<>();
    }

    /**
     * GetTableSeries: DataSets, the column names in the order of their positions (TableData reads
     * a column's numbers at its position), and under each name its numbers.
     */
    Map<String, Object> series(String table) {
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> names = new ArrayList<>();
        reply.put("DataSets", names);
        for (String column : columns(table)) {
            String name = String.valueOf(_store.get(column).get("ColumnName"));
            names.add(name);
            reply.put(name, values(column));
        }
        return reply;
    }

    /**
     * TableExport: a line of the column names, then the table's rows, joined by the asked
     * delimiter; a column that holds fewer numbers leaves its cells empty.
     */
    Map<String, Object> export(String table, Map<String, Object> params) {
        List<String> header = new ArrayList<>();
        List<List<?>> values = new ArrayList<>();
        for (String column : columns(table)) {
            header.add(String.valueOf(_store.get(column).get("ColumnName")));
            values.add(values(column));
        }
        return Exports.write(String.valueOf(params.get("filename")), String.valueOf(params.get("Delimiter")), header, values);
    }

    /**
     * The table's columns (ColumnDescriptors that the store holds), by position.
     */
    private List<String> columns(String table) {
        List<String> columns = new ArrayList<>();
        Object held = _store.get(table).get("ColumnDescriptors");
        for (Object column : held instanceof List ? (List<?>) held : List.of()) {
            if (ObjectStore.isKey(column) && _store.has((String) column)) {
                columns.add((String) column);
            }
        }
        columns.sort(Comparator.comparingInt(c -> ((Number) _store.get(c).getOrDefault("Position", 0)).intValue()));
        return columns;
    }

    @SuppressWarnings("unchecked")
    private List<Object> values(String column) {
        Object values = _store.get(column).get("Values");
        return values instanceof List ? (List<Object>) values : new ArrayList<>();
    }

    /**
     * The table's columns become those given, in that order: a column of the same name stays (with
     * its units), the others are made, and those not given are deleted.
     */
    private void setColumns(String table, Map<String, List<Object>> given) {
        Map<String, Object> t = _store.get(table);
        Map<String, String> held = new LinkedHashMap<>();
        for (String column : columns(table)) {
            held.put(String.valueOf(_store.get(column).get("ColumnName")), column);
        }
        List<Object> keys = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : given.entrySet()) {
            String column = held.containsKey(e.getKey()) ? held.remove(e.getKey()) : _store.create(COLUMN_CLASS, table);
            Map<String, Object> c = _store.get(column);
            c.put("ColumnName", e.getKey());
            c.put("PresentationName", e.getKey());
            c.put("Position", keys.size());
            c.put("Values", e.getValue());
            keys.add(column);
            _server.objectNotify(column, "firePropertyChange", Map.of("property", "Position"));
        }
        for (String column : held.values()) {
            for (String deleted : _store.delete(column)) {
                _server.objectNotify(deleted, "notifyDeleted", Map.of());
            }
        }
        t.put("DataSets", new ArrayList<>(given.keySet()));
        t.put("ColumnDescriptors", keys);
        t.put("IsExtracted", true);
        for (String property : List.of("DataSets", "ColumnDescriptors", "IsExtracted")) {
            _server.objectNotify(table, "firePropertyChange", Map.of("property", property));
        }
        _server.objectNotify(table, "DataSetsChanged", Map.of());
    }

    /**
     * A table file: its first line that holds anything names the columns, each further line that
     * holds anything is a row.
     */
    private static void read(File file, Map<String, List<Object>> columns) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                lines.add(line.trim());
            }
        }
        if (lines.isEmpty()) {
            return;
        }
        String delimiter = lines.get(0).contains(",") ? "," : "[\\t ]+";
        List<List<Object>> values = new ArrayList<>();
        for (String name : lines.get(0).split(delimiter, -1)) {
            values.add(new ArrayList<>());
            columns.put(name.trim().replaceAll("^\"(.*)\"$", "$1"), values.get(values.size() - 1));
        }
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(delimiter, -1);
            for (int i = 0; i < values.size(); i++) {
                values.get(i).add(i < cells.length ? number(cells[i].trim()) : Double.NaN);
            }
        }
    }

    private static double number(String cell) {
        try {
            return Double.parseDouble(cell);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A file the client names: a relative name is in the folder of the simulation's file. */
    private File file(String name) {
        File file = new File(name);
        File session = new File(String.valueOf(_store.get(_store.root).get("path")));
        return file.isAbsolute() || session.getParentFile() == null ? file : new File(session.getParentFile(), name);
    }
}
