/*
 * Stores a value into the writer's current node, keyed by the type reference of the class given at
 * construction; node.value must be an ObjectMapper.
 */
package unnamed;

public final class ClassSerializer extends ObjectUtils {
    public final Class type;

    public ClassSerializer(Class cls) {
        this.type = cls;
    }

    @Override
    public final void encode(JsonWriter jsonWriter, Object value) {
        ObjectNode node = jsonWriter.node;
        Class cls = this.type;
        TypeRef typeRef = TypeRefs.of(cls);
        node.value = ((ObjectMapper) node.value).put(typeRef, value);
    }
}
