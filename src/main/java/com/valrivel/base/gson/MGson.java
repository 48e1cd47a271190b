/*
 * Builds a Gson whose int, long and double readers accept a JSON number, a numeric string or null,
 * so loosely typed server answers still fill numeric fields. All three adapters share
 * readNumberText, which turns a JSON null into an empty string and trims everything else. The
 * adapters then map empty text to 0 and parse the rest with Double.parseDouble.
 */
package com.valrivel.base.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The Gson that parses the server's answers: numbers may come as numeric strings, and an empty
 * string or null stands for 0. Field names stay as they are (the JSON keys are the field names).
 */
public class MGson {

    /**
     * Each call returns a new instance, and boxed and primitive types share one adapter. The
     * adapters are registered without nullSafe, so a JSON null reaches read and becomes 0 instead
     * of a null Integer, Long or Double.
     */
    public static Gson newGson() {
        return new GsonBuilder()
                .registerTypeAdapter(int.class, new NumberAdapter(false))
                .registerTypeAdapter(Integer.class, new NumberAdapter(false))
                .registerTypeAdapter(long.class, new NumberAdapter(true))
                .registerTypeAdapter(Long.class, new NumberAdapter(true))
                .registerTypeAdapter(double.class, new DoubleAdapter())
                .registerTypeAdapter(Double.class, new DoubleAdapter())
                .create();
    }

    private static String readNumberText(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        return in.nextString().trim();
    }

    private static class NumberAdapter extends TypeAdapter<Number> {
        private final boolean isLong;

        NumberAdapter(boolean isLong) {
            this.isLong = isLong;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            String text = readNumberText(in);
            // Parsing through double accepts "12", " 12 " and "12.9" alike; the cast truncates
            // toward zero, so "12.9" gives 12 and "-3.5" gives -3.
            long value = text.isEmpty() ? 0 : (long) Double.parseDouble(text);
            // Casting both branches to Number stops the conditional from promoting the int to
            // long, so Integer fields get an Integer; the int cast keeps the low 32 bits of the
            // long.
            return isLong ? (Number) value : (Number) (int) value;
        }
    }

    private static class DoubleAdapter extends TypeAdapter<Double> {
        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            out.value(value);
        }

        @Override
        public Double read(JsonReader in) throws IOException {
            String text = readNumberText(in);
            return text.isEmpty() ? 0 : Double.parseDouble(text);
        }
    }
}
