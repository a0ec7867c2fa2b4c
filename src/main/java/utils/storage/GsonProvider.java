package utils.storage;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Supplier passed to JsonUtils' lazy value; invoke() builds the Gson it shares.
 */
public final class GsonProvider extends Lambda<Gson> implements Function0<Gson> {
    public static final GsonProvider instance = new GsonProvider();

    // Creates the shared Gson instance.
    @Override
    public Gson invoke() {
        JsonUtils jsonUtils = JsonUtils.instance;
        LongSerializationPolicy tDateFormat = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy tExcluder = FieldNamingPolicy.IDENTITY;
        HashMap instanceCreators = new HashMap<>();
        ArrayList<TypeAdapterFactory> factories = new ArrayList<>();
        ArrayList<TypeAdapterFactory> mhierarchyFactories = new ArrayList<>();
        ArrayList<TypeAdapterFactory> builderFactories = new ArrayList<>(factories.size() + mhierarchyFactories.size() + 3);
        builderFactories.addAll(factories);
        // Each factory list is reversed so that later registrations win; both lists are empty
        // here, so the result is empty.
        Collections.reverse(builderFactories);
        ArrayList<TypeAdapterFactory> mhierarchyFactories2 = new ArrayList<>(mhierarchyFactories);
        Collections.reverse(mhierarchyFactories2);
        builderFactories.addAll(mhierarchyFactories2);
        // The builder gets the policies above, with no factories, and serializes nulls.
        Gson create = new GsonBuilder().setFieldNamingPolicy(tExcluder).setLongSerializationPolicy(tDateFormat).serializeNulls().create();
        return create;
    }

    public GsonProvider() {
        super(0);
    }
}
