/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * text dictionary format its messages use on the wire, as the client's star.base.neo.NeoProperty
 * writes and reads it. Kept apart from the client's own classes, so the
 * stand-in builds and runs on its own.
 */
package starserver;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values are String, Integer, Long ("7L"), Double, Boolean, List ("[a, b]") and Map
 * ("{'k': v}").
 */
final class Wire {

    private final PushbackReader _in;

    Wire(Reader in) {
        _in = new PushbackReader(in, 1);
    }

    /**
     * Reads one message. Nothing after its closing brace is consumed, so messages may follow each
     * other directly. Returns null at the end of the stream.
     */
    Map<String, Object> read() throws IOException {
        int c = skipWhitespace();
        if (c < 0) {
            return null;
        }
        if (c != '{') {
            throw new IOException("Expected '{' but found '" + (char) c + "'");
        }
        return readDict();
    }

    static String format(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof String) {
            sb.append('\'');
            for (char c : ((String) value).toCharArray()) {
                switch (c) {
                    case '\t': sb.append("\\t"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\'': case '"': case '\\': sb.append('\\').append(c); break;
                    default: sb.append(c);
                }
            }
            sb.append('\'');
        } else if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sep);
                write(sb, e.getKey());
                sb.append(": ");
                write(sb, e.getValue());
                sep = ", ";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) value) {
                sb.append(sep);
                write(sb, o);
                sep = ", ";
            }
            sb.append(']');
        } else if (value instanceof Long) {
            sb.append(value).append('L');
        } else {
            // Integer, Double and Boolean as Java prints them
            sb.append(value);
        }
    }

    private int skipWhitespace() throws IOException {
        int c;
        do {
            c = _in.read();
        } while (c >= 0 && Character.isWhitespace(c));
        return c;
    }

    private int next() throws IOException {
        int c = skipWhitespace();
        if (c < 0) {
            throw new IOException("Message ends early");
        }
        return c;
    }

    private Map<String, Object> readDict() throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        while (true) {
            int c = next();
            if (c == '}') {
                return map;
            } else if (c == ',') {
                continue;
            } else if (c != '\'') {
                throw new IOException("Expected a quoted key but found '" + (char) c + "'");
            }
            String key = readString();
            if (next() != ':') {
                throw new IOException("Expected ':' after key " + key);
            }
            map.put(key, readValue(next()));
        }
    }

    private List<Object> readList() throws IOException {
        List<Object> list = new ArrayList<>();
        while (true) {
            int c = next();
            if (c == ']') {
                return list;
            } else if (c != ',') {
                list.add(readValue(c));
            }
        }
    }

    private Object readValue(int c) throws IOException {
        switch (c) {
            case '\'': return readString();
            case '[': return readList();
            case '{': return readDict();
            default: return readWord((char) c);
        }
    }

    private String readString() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int c = _in.read();
            if (c < 0) {
                throw new IOException("String ends early");
            } else if (c == '\'') {
                return sb.toString();
            } else if (c == '\\') {
                int e = _in.read();
                sb.append(e == 't' ? '\t' : e == 'n' ? '\n' : (char) e);
            } else {
                sb.append((char) c);
            }
        }
    }

    /**
     * true, false or a number: Double with a '.' or an exponent, Long with an 'L' suffix,
     * otherwise Integer. A signed or unsigned Infinity reads as infinity, any other word without
     * digits (NaN) as NaN, as in the client.
     */
    private Object readWord(char first) throws IOException {
        StringBuilder sb = new StringBuilder().append(first);
        int c;
        while ((c = _in.read()) >= 0 && ",]}:".indexOf(c) < 0 && !Character.isWhitespace(c)) {
            sb.append((char) c);
        }
        if (c >= 0) {
            _in.unread(c);
        }
        String word = sb.toString();
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        } else if (word.matches("[+-]?Infinity")) {
            return Double.valueOf(word);
        } else if (!word.matches(".*\\d.*")) {
            return Double.NaN;
        } else if (word.endsWith("L")) {
            return Long.valueOf(word.substring(0, word.length() - 1));
        } else if (word.contains(".") || word.contains("e") || word.contains("E")) {
            return Double.valueOf(word);
        }
        return Integer.valueOf(word);
    }
}
