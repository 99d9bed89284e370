/*
 * Checked IOException subtype carrying only a message, so any handler that catches IOException
 * also catches it.
 */
package app.json;

import java.io.IOException;

public final class JsonParseException extends IOException {
    public JsonParseException( String message ) {
        super(message);
    }
}
