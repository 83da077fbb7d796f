/*
 * Copies one JSON object, value by value, from a Moshi JsonReader to a JsonWriter and collects the
 * names of its top-level keys. readAndGetKeys opens the outer object on both sides and hands each
 * value to readTo, which recurses through nested arrays and objects and writes scalar values as
 * they are read. Reader and writer move in lockstep, so each begin call on one side is matched by
 * an end call on the other.
 */
package dev.zacsweers.moshix.adapters;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

public abstract class TrackUnknownKeysKt {
    /**
     * Copies the current JSON object from the reader to the writer and returns its top-level keys.
     */
    static final Set readAndGetKeys(JsonReader reader, JsonWriter writer) throws IOException {
        // LinkedHashSet keeps keys in first-seen order; a repeated key is stored once, but its
        // name and value are still copied each time.
        Set set = new LinkedHashSet();
        reader.beginObject();
        writer.beginObject();

        while(reader.hasNext()) {
            String key = reader.nextName();
            set.add(key);
            writer.name(key);
            // The value has to be consumed right after its name so the reader is on the next name
            // or the end of the object when the loop checks hasNext.
            readTo(reader, writer);
        }

        writer.endObject();
        reader.endObject();
        return set;
    }

    /**
     * Copies exactly the one value at the reader's position. End, name and end-of-document tokens
     * mean the reader is not on a value, so they raise JsonDataException with the current path.
     */
    private static final void readTo(JsonReader reader, JsonWriter writer) throws IOException {
        JsonReader.Token token = reader.peek();
        switch(token) {
            case BEGIN_ARRAY:
                reader.beginArray();
                writer.beginArray();

                while(reader.hasNext()) {
                    readTo(reader, writer);
                }

                writer.endArray();
                reader.endArray();
                break;
            case END_ARRAY:
                throw new JsonDataException("Unexpected token " + token + " at " + reader.getPath());
            case BEGIN_OBJECT:
                reader.beginObject();
                writer.beginObject();

                while(reader.hasNext()) {
                    writer.name(reader.nextName());
                    readTo(reader, writer);
                }

                writer.endObject();
                reader.endObject();
                break;
            case END_OBJECT:
                throw new JsonDataException("Unexpected token " + token + " at " + reader.getPath());
            case STRING:
                writer.value(reader.nextString());
                break;
            case NUMBER:
                // Read the number as raw text so it is written back unchanged
                boolean isLenient = reader.isLenient();
                // The caller's lenient setting is put back in the finally block even if reading
                // the number throws.
                reader.setLenient(true);

                try {
                    writer.jsonValue(reader.nextString());
                } finally {
                    reader.setLenient(isLenient);
                }

                return;
            case BOOLEAN:
                writer.value(reader.nextBoolean());
                break;
            case NULL:
                // nextNull returns null, so a JSON null is written.
                writer.value((String)reader.nextNull());
                break;
            case NAME:
                throw new JsonDataException("Unexpected token " + token + " at " + reader.getPath());
            case END_DOCUMENT:
                throw new JsonDataException("Unexpected token " + token + " at " + reader.getPath());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
