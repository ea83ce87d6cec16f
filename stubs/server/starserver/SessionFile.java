/*
 * Stand-in for the simulation server (a host program that is not part of this project): its
 * session file. SaveState writes the store to it and RestoreState reads it back. The format is the
 * stand-in's own plain text: a first line that marks the file as the stand-in's, then the next id,
 * and each report monitor's samples (Samples; none in older files), then one object a line (its key
 * and properties), each in the wire format of Wire.java.
 */
package starserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

final class SessionFile {

    static final String MARK = "StandInServer session";

    /** Sends an ObjectNotify: the object's key, the client method and its arguments. */
    interface Notify {
        void object(String key, String method, Map<String, Object> args);
    }

    private SessionFile() {
    }

    static void write(ObjectStore store, Map<String, Map<String, Object>> samples, File file) throws IOException {
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            out.write(MARK + " " + StandInServer.VERSION + "\n");
            Map<String, Object> head = StandInServer.map("NextId", store.nextId());
            head.put("Samples", samples);
            out.write(Wire.format(head) + "\n");
            for (Map.Entry<String, Map<String, Object>> e : store.objects().entrySet()) {
                out.write(Wire.format(Map.of(e.getKey(), e.getValue())) + "\n");
            }
        }
    }

    /**
     * Brings back the objects of a stand-in session file in place of the store's, and its monitors'
     * samples in place of those in samples; any other file (or none) leaves the store as it is, and a file that does not exist is an error. The client hears of the change: objects the file does
     * not hold are deleted, the others whose properties differ fire a change of all their
     * properties, and managers whose members differ their objects' change. Returns whether the
     * file was a stand-in session.
     */
    @SuppressWarnings("unchecked")
    static boolean restore(ObjectStore store, Map<String, Map<String, Object>> samples, File file, Notify notify)
            throws IOException {
        if (!file.exists() && !file.getPath().isEmpty()) {
            throw new FileNotFoundException("No such file or directory");
        } else if (!file.isFile()) {
            return false;
        }
        Map<String, Map<String, Object>> objects = new LinkedHashMap<>();
        long nextId;
        Map<String, Map<String, Object>> saved;
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
            String first = in.readLine();
            if (first == null || !first.startsWith(MARK)) {
                return false;
            }
        }
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            in.readLine();
            Wire wire = new Wire(in);
            Map<String, Object> head = wire.read();
            nextId = ((Number) head.get("NextId")).longValue();
            saved = (Map<String, Map<String, Object>>) head.getOrDefault("Samples", Map.of());
            for (Map<String, Object> line = wire.read(); line != null; line = wire.read()) {
                for (Map.Entry<String, Object> e : line.entrySet()) {
                    objects.put(e.getKey(), (Map<String, Object>) e.getValue());
                }
            }
        }
        if (!objects.containsKey(store.root)) {
            throw new IOException(file + " holds no simulation");
        }
        Map<String, Map<String, Object>> old = new LinkedHashMap<>(store.objects());
        store.replace(objects, nextId);
        samples.clear();
        samples.putAll(saved);
        for (String key : old.keySet()) {
            if (!store.has(key)) {
                notify.object(key, "notifyDeleted", new LinkedHashMap<>());
            }
        }
        for (Map.Entry<String, Map<String, Object>> e : objects.entrySet()) {
            Map<String, Object> before = old.get(e.getKey());
            if (before != null && !before.equals(e.getValue())) {
                notify.object(e.getKey(), "firePropertyChange", new LinkedHashMap<>(Map.of("property", "")));
                if (!Objects.equals(before.get("Keys"), e.getValue().get("Keys"))) {
                    notify.object(e.getKey(), "notifyObjectsChanged", new LinkedHashMap<>());
                }
            }
        }
        return true;
    }
}
