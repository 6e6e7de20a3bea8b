/*
 * Builds reflection-based JSON type adapters for ordinary classes. create collects every
 * non-excluded field of the type and of its superclasses into a map of bound fields keyed by JSON
 * name, then pairs that map with the type's ObjectConstructor in the adapter class a. Each bound
 * field carries its JSON name, its serialize and deserialize flags, and a field adapter fetched
 * from Gson once, at bind time. The adapter a reads a JSON object by looking up each incoming name
 * in the map, and writes by walking the map in insertion order. Adapters made here are registered
 * with Gson as generated, so the field-adapter lookup can tell them apart and apply an Adapt
 * annotation instead.
 */
package com.networkbench.com.google.gson.internal.a;

import com.networkbench.com.google.gson.FieldNamingStrategy;
import com.networkbench.com.google.gson.Gson;
import com.networkbench.com.google.gson.JsonSyntaxException;
import com.networkbench.com.google.gson.TypeAdapter;
import com.networkbench.com.google.gson.TypeAdapterFactory;
import com.networkbench.com.google.gson.annotations.Adapt;
import com.networkbench.com.google.gson.annotations.SerializedName;
import com.networkbench.com.google.gson.internal.$Gson$Types;
import com.networkbench.com.google.gson.internal.ConstructorConstructor;
import com.networkbench.com.google.gson.internal.Excluder;
import com.networkbench.com.google.gson.internal.ObjectConstructor;
import com.networkbench.com.google.gson.internal.Primitives;
import com.networkbench.com.google.gson.reflect.TypeToken;
import com.networkbench.com.google.gson.stream.JsonReader;
import com.networkbench.com.google.gson.stream.JsonToken;
import com.networkbench.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class i implements TypeAdapterFactory {
    /**
     * Supplies the ObjectConstructor for each type in create, and is also passed to the
     * Adapt-based adapter lookup.
     */
    private final ConstructorConstructor a_4;
    /**
     * Used for a field's JSON name only when the field has no SerializedName annotation.
     */
    private final FieldNamingStrategy b;
    /**
     * Consulted once per direction; a field is bound when at least one direction is allowed.
     */
    private final Excluder c;

    public i(ConstructorConstructor constructorConstructor,
             FieldNamingStrategy fieldNamingStrategy, Excluder excluder) {
        this.a_4 = constructorConstructor;
        this.b = fieldNamingStrategy;
        this.c = excluder;
    }

    /**
     * True when neither the field's declared type nor the field itself is excluded for the given
     * direction; it is called twice per field, once with serialize true and once with false.
     */
    public boolean a(Field field, boolean serialize) {
        return (!this.c.excludeClass(field.getType(), serialize)) && (!this.c
                .excludeField(field, serialize));
    }

    /**
     * SerializedName wins over the naming strategy: a field count annotated with value "total" is
     * keyed as total, whatever the strategy would produce.
     */
    private String a(Field field) {
        SerializedName serializedName = field
                .getAnnotation(SerializedName.class);
        if (serializedName == null) {
            return this.b.translateName(field);
        }
        return serializedName.value();
    }

    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class rawType = typeToken.getRawType();
        // Primitive raw types such as int are not assignable to Object, so this factory returns
        // null and leaves them to other factories.
        if (!Object.class.isAssignableFrom(rawType)) {
            return null;
        }
        ObjectConstructor constructor = this.a_4
                .get(typeToken);
        i.a adapter = new i.a(
                constructor, a(gson, typeToken, rawType));
        // Marks the adapter as generated, so the check in the field-adapter lookup can recognise
        // reflective adapters for nested types.
        Gson.Internal.addGeneratedTypeAdapter(gson, adapter);
        return adapter;
    }

    private b a(final Gson gson, final Field field, final String name,
                final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        // Computed once per field; it decides below whether a null read may be stored through
        // reflection.
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());

        return new b(name, serialize, deserialize) {
            // Fetched once when the field is bound; the same adapter instance is reused for every
            // read and write of this field.
            final TypeAdapter<?> a = i.this.a(gson, field, fieldType);

            void a(JsonWriter writer, Object object)
                    throws IOException, IllegalAccessException {
                // Reads the field's current value and hands it, together with the field adapter
                // and the field's declared type, to l for writing.
                Object value = field.get(object);
                l wrapper = new l(
                        gson, this.a, fieldType.getType());
                wrapper.write(writer, value);
            }

            void a(JsonReader reader, Object object)
                    throws IOException, IllegalAccessException {
                Object value = this.a.read(reader);
                // A JSON null read into a primitive field leaves the field untouched: for an int
                // field and "n": null, the instance keeps whatever the constructor set, such as 0,
                // instead of failing in Field.set.
                if ((value != null) || (!isPrimitive))
                    field.set(object, value);
            }
        };
    }

    private TypeAdapter<?> a(Gson gson, Field field, TypeToken<?> fieldType) {
        TypeAdapter typeAdapter = gson.getAdapter(fieldType);
        // Any adapter not registered as generated is returned unchanged, so an Adapt annotation
        // only takes effect when the field's type would otherwise be handled reflectively.
        if (!Gson.Internal.isGeneratedTypeAdapter(gson, typeAdapter))
            return typeAdapter;
        if (field.isAnnotationPresent(Adapt.class)) {
            Adapt adapt = field.getAnnotation(Adapt.class);
            // The replacement comes from a.a.a, given the Gson instance, the constructor source
            // and the annotation.
            typeAdapter = com.networkbench.com.google.gson.internal.a.a.a(gson, this.a_4, adapt);
            return typeAdapter;
        }
        return typeAdapter;
    }

    private Map<String, b> a(Gson gson, TypeToken<?> typeToken, Class<?> raw) {
        // LinkedHashMap keeps insertion order, and write uses that order for output: fields of the
        // requested class come first, in getDeclaredFields order, then those of each superclass.
        LinkedHashMap boundFields = new LinkedHashMap();
        // An interface yields no bound fields, so the map stays empty and write emits {} for its
        // instances.
        if (raw.isInterface())
            return boundFields;
        // Captured before the loop rewrites typeToken, so the duplicate-name message names the
        // type originally requested.
        Type declaredType = typeToken.getType();
        // Walks up the superclass chain and stops at Object, whose own fields are never bound.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            int count = fields.length;
            for (int index = 0; index < count; index++) {
                Field field = fields[index];
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                // Fields excluded in both directions are skipped entirely and are never made
                // accessible.
                if ((serialize) || (deserialize)) {
                    field.setAccessible(true);
                    // Resolves type variables against the current type, so a field declared as T
                    // in Box<T> becomes String when binding Box<String>.
                    Type fieldType = $Gson$Types.resolve(typeToken.getType(), raw, field.getGenericType());
                    b boundField = a(gson, field, a(field),
                            TypeToken.get(fieldType), serialize, deserialize);
                    // Keys on the JSON name rather than the Java name, so two fields that map to
                    // the same name, even one in a subclass and one in a superclass, throw instead
                    // of one replacing the other.
                    b previous = (b) boundFields.put(boundField.g, boundField);
                    if (previous == null)
                        continue;
                    throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named "
                            + previous.g);
                }
            }
            // Moves to the superclass with its generic arguments resolved against the current
            // type, so for class IntBox extends Box<Integer> the inherited fields see Integer.
            typeToken = TypeToken.get($Gson$Types.resolve(typeToken.getType(),
                    raw, raw.getGenericSuperclass()));
            raw = typeToken.getRawType();
        }
        return boundFields;
    }

    /**
     * One reflective binding between a JSON name and a Java field; h gates writing, i_2 gates
     * reading, and the two abstract a methods move the value in each direction.
     */
    static abstract class b {
        final String g;
        final boolean h;
        final boolean i_2;

        protected b(String name, boolean serialize,
                    boolean deserialize) {
            this.g = name;
            this.h = serialize;
            this.i_2 = deserialize;
        }

        abstract void a(JsonWriter writer, Object object)
                throws IOException, IllegalAccessException;

        abstract void a(JsonReader reader, Object object)
                throws IOException, IllegalAccessException;
    }

    /**
     * Instances come from the ObjectConstructor, and fields are mapped through the bound-field map
     * built once in create.
     */
    public static final class a<T> extends TypeAdapter<T> {
        private final ObjectConstructor<T> a;
        private final Map<String, i.b> b;

        private a(ObjectConstructor<T> constructor,
                  Map<String, i.b> boundFields) {
            this.a = constructor;
            this.b = boundFields;
        }

        public T read(JsonReader reader)
                throws IOException {
            // A JSON null becomes a Java null without constructing an instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            // The instance exists before any field is read, so fields absent from the JSON keep
            // the values the constructor gave them.
            Object instance = this.a.construct();
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    i.b boundField = this.b.get(name);
                    // Unknown names and fields whose deserialize flag is false are consumed with
                    // skipValue, so the reader stays aligned on the next name.
                    if ((boundField != null) && (boundField.i_2)) {
                        boundField.a(reader, instance);
                        continue;
                    }
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                // Reader state errors, such as a JSON array where an object is expected, surface
                // as JsonSyntaxException.
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                // Every bound field was made accessible when it was bound, so an access failure
                // here is treated as impossible.
                throw new AssertionError(e);
            }
            reader.endObject();
            return (T) instance;
        }

        public void write(JsonWriter writer, T value)
                throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.beginObject();
            try {
                Iterator<i.b> iterator = this.b.values().iterator();
                while (iterator.hasNext()) {
                    i.b boundField = iterator.next();
                    // A field whose serialize flag is false produces no name at all, rather than a
                    // null value.
                    if (!boundField.h)
                        continue;
                    writer.name(boundField.g);
                    boundField.a(writer, value);
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            }
            writer.endObject();
        }
    }
}
