package org.melneren.hmall.agent;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Builds the JSON object that the old API takes in its "params" form field (Agent.request):
 * new Params().start().add("token", token).add("help_id", id).end() gives
 * {"token":"..","help_id":12}.
 */
class Params {
    /**
     * Both are null until start. Call start, then add, then end; each start begins a fresh object.
     */
    private StringWriter out;
    private JsonWriter writer;

    Params start() {
        out = new StringWriter();
        writer = new JsonWriter(out);
        try {
            writer.beginObject();
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * A null value is written as JSON null.
     */
    Params add(String name, String value) {
        try {
            writer.name(name).value(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Params add(String name, int value) {
        try {
            // Written as a JSON number without quotes, e.g. "help_id":12.
            writer.name(name).value(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    String end() {
        try {
            // The object must be closed before out holds complete JSON; calling add after this
            // fails.
            writer.endObject();
            writer.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
