/*
 * Lists the kinds of JSON token: array and object bounds, member names, four value types, and
 * END_DOCUMENT for the end of input.
 */
package app.json;

public enum JsonToken {
    BEGIN_ARRAY,

    END_ARRAY,

    BEGIN_OBJECT,

    END_OBJECT,

    NAME,

    STRING,

    NUMBER,

    BOOLEAN,

    NULL,

    END_DOCUMENT
}
