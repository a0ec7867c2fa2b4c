/*
 * Converts between JSON strings and objects with a single Gson built by GsonProvider on first use.
 * fromJson reads leniently, returns null for empty input, wraps parse failures in Gson's exception
 * types and rejects text left after the value. toJson writes null as JSON null and otherwise
 * serializes by the object's runtime class. parameterizedType builds the Type needed to read
 * generic targets such as lists.
 */
package utils.storage;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

public final class JsonUtils {
    public static final JsonUtils instance = new JsonUtils();
    /**
     * SYNCHRONIZED mode lets only one thread run GsonProvider.invoke; every later read returns
     * that same instance.
     */
    public static final Lazy gsonLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, GsonProvider.instance);

    /**
     * The cast to T is unchecked, so a mismatch between type and T surfaces only where the caller
     * uses the result.
     */
    public final <T> T fromJson(String json, Type type) {
        Gson gson = (Gson) gsonLazy.getValue();
        Objects.requireNonNull(gson);
        StringReader stringReader = new StringReader(json);
        JsonReader jsonReader = new JsonReader(stringReader);
        boolean lenient = jsonReader.isLenient();
        boolean isEmpty = true;
        // Parsing always runs leniently; the reader's setting saved above is restored in finally.
        jsonReader.setLenient(true);
        Object result;
        try {
            // Reaching the next step means a first token exists; the EOF handler below uses this
            // to tell empty input from a cut-off value.
            jsonReader.peek();
            isEmpty = false;
            TypeAdapter typeAdapter = gson.getAdapter(TypeToken.get(type));
            result = typeAdapter.read(jsonReader);
        } catch (EOFException e) {
            // an empty document yields null
            if (!isEmpty) {
                // An EOF after the first token means the value was truncated: "{" fails here,
                // while "" or whitespace alone returns null.
                throw new JsonSyntaxException(e);
            }
            result = null;
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        } catch (AssertionError e) {
            // Rethrown with a prefixed message, keeping the original error as its cause.
            AssertionError error = new AssertionError("AssertionError (GSON 2.8.6): " + e.getMessage());
            error.initCause(e);
            throw error;
        } finally {
            jsonReader.setLenient(lenient);
        }
        // Only a non-null result is checked, so a document whose value is JSON null skips this;
        // any text after a value ends in an exception here.
        if (result != null) {
            try {
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
        }
        return (T) result;
    }

    // Builds the canonical parameterized type rawType<typeArguments...>.
    public final Type parameterizedType(Type rawType, Type... typeArguments) {
        Type[] types = Arrays.copyOf(typeArguments, typeArguments.length);
        // For example List.class with String.class gives the type of List<String>, which fromJson
        // can use to read a JSON array of strings.
        Type type = TypeToken.getParameterized(rawType, types).getType();
        return type;
    }

    public final <T> String toJson(T data) {
        Gson gson = (Gson) gsonLazy.getValue();
        Objects.requireNonNull(gson);
        String json;
        // Null has no runtime class to look up, so JsonNull is written instead, giving the text
        // null.
        if (data == null) {
            JsonNull jsonNull = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(jsonNull, gson.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            json = writer.toString();
        } else {
            // The runtime class is used, so a subclass passed as its supertype writes the
            // subclass's fields too.
            Class dataClass = data.getClass();
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(data, dataClass, gson.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            json = writer.toString();
        }
        return json;
    }


}
