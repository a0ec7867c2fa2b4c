/*
 * Supplies the Gson configuration used for JSON storage as a no-argument Kotlin function, so it
 * can feed a lazy initializer. Each invoke call builds a new Gson, so sharing one instance is left
 * to the caller.
 */
package utils.storage;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GsonProvider extends Lambda<Gson> implements Function0<Gson> {
    public static final GsonProvider instance = new GsonProvider();

    // Creates the shared Gson instance.
    @Override
    public Gson invoke() {
        LongSerializationPolicy longPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy namingPolicy = FieldNamingPolicy.IDENTITY;
        // The builder gets the policies above and serializes nulls.
        return new GsonBuilder().setFieldNamingPolicy(namingPolicy).setLongSerializationPolicy(longPolicy).serializeNulls().create();
    }

    public GsonProvider() {
        // Arity 0 matches the Function0 interface.
        super(0);
    }
}
