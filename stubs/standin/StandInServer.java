/*
 * Stand-in server for the three web services the app calls, on 127.0.0.1 only. It is not Korean
 * handwriting recognition, nor a translator: recognition answers candidates picked by the number
 * of strokes in the ink from a small table of Hangul letters and syllables; translation answers
 * from dictionary.tsv beside this file (word, English, romanisation); speech answers a short tone.
 * The app reaches it when the system property handwritingkorean.service.base holds its address.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    /** Candidates by stroke count: row n - 1 for n strokes, the last row for more. */
    private static final String[][] CANDIDATES = {
            {"ㄱ", "ㄴ", "ㅡ", "ㅣ", "ㅇ"},
            {"ㅅ", "ㅈ", "ㅏ", "ㅓ", "ㅋ"},
            {"ㄷ", "ㅁ", "ㅊ", "가", "나"},
            {"ㄹ", "ㅂ", "ㅌ", "다", "사"},
            {"ㅍ", "라", "마", "바", "자"},
            {"한", "국", "말", "물", "글"},
    };

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static HttpServer start(int port) throws IOException {
        Map<String, String[]> dictionary = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("dictionary.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split("\t");
                dictionary.put(fields[0], fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/request", exchange -> {
            int strokes = countStrokes(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            StringBuilder list = new StringBuilder();
            if (strokes > 0) {
                for (String candidate : CANDIDATES[Math.min(strokes, CANDIDATES.length) - 1]) {
                    list.append(list.length() == 0 ? "" : ",").append(quote(candidate));
                }
            }
            send(exchange, "application/json; charset=UTF-8",
                    ("[\"SUCCESS\",[[\"standin\",[" + list + "],[],{}]]]").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/translate_a/single", exchange -> {
            String[] entry = dictionary.get(queryParameter(exchange, "q"));
            String body = entry == null ? "[null,null,\"ko\"]"
                    : "[[[" + quote(entry[1]) + "," + quote(entry[0]) + ",null,null,10],[null,null,null,"
                    + quote(entry[2]) + "]],null,\"ko\"]";
            send(exchange, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/translate_tts", exchange -> send(exchange, "audio/wav", tone()));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Counts the arrays inside the request's "ink" array: one per stroke. */
    static int countStrokes(String body) {
        int start = body.indexOf('[', Math.max(body.indexOf("\"ink\""), 0));
        int depth = 0;
        int strokes = 0;
        for (int i = start; i >= 0 && i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '[' && ++depth == 2) {
                strokes++;
            } else if (c == ']' && --depth == 0) {
                break;
            }
        }
        return strokes;
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A quarter second of a 440 Hz tone: 8 kHz, 8-bit mono WAV. */
    private static byte[] tone() {
        int samples = 2000;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 36 + samples, 4);
        wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 1, 2);
        writeInt(wav, 8000, 4);
        writeInt(wav, 8000, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 8, 2);
        wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, samples, 4);
        for (int i = 0; i < samples; i++) {
            wav.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return wav.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
