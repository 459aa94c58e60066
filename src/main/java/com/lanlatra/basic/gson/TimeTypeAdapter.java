package com.lanlatra.basic.gson;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the server's time value as epoch milliseconds: a number as it is, a date-time text in
 * ISO 8601 with its offset ("yyyy-MM-dd'T'HH:mm:ssXXX", e.g. 2024-05-01T12:00:00+08:00), and a
 * null as 0.
 */
public class TimeTypeAdapter extends TypeAdapter<Long> {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        if (token == JsonToken.NUMBER) {
            return in.nextLong();
        }
        String text = in.nextString();
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            throw new JsonParseException("Not a time: " + text, e);
        }
    }
}
