/*
 * Converter factory whose behaviour is picked by kind. Kind 0 hands out fixed converters for
 * particular payload types. Any other kind leaves request conversion to the base class and adapts
 * Optional types around a converter for their element type. createAdapter returns null for any
 * type it does not handle, so other factories can be tried.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class ConverterFactoryImpl extends ConverterFactory {
   public final int kind;

    public ConverterFactoryImpl(int kind) {
       this.kind = kind;
    }

   @Override
   public Converter create(Type type, Annotation[] annotations) {
   switch (kind) {
      // Compares raw types, so RequestPayload, its subtypes and parameterized forms all match.
      case 0:  return RequestPayload.class.isAssignableFrom(BundleBuilder.getRawType(type)) ? PlatformHelper.converter : null;
      default: return super.create(type, annotations);
   }
   }

    @Override
    public final Converter createAdapter(Type type, Annotation[] annotations, ObjectNode notationFactory) {
        switch (kind) {
            case 0:
                if (type == ResponsePayload.class) {
                    // A RawBody annotation on the target selects the raw converter, and otherwise
                    // the default one is used.
                    return BundleBuilder.isAnnotationPresent(annotations, RawBody.class)
                            ? CachePolicy.converter
                            : LegacyFactory.defaultConverter;
                }

                if (type == Void.class) {
                    return LegacyFactory.voidConverter;
                }

                // Only served while the static legacy flag is set.
                if (BundleBuilder.legacyFactoryEnabled && type == LegacyFactory.class) {
                    return SiteParser.converter;
                }
                return null;
            default:
                if (BundleBuilder.getRawType(type) != Optional.class) return null;

                // Takes the first type argument, for example String for Optional<String>, and asks
                // notationFactory for that type's converter.
                Type paramType = BundleBuilder.getTypeArgument(0, (ParameterizedType) type);
                Converter innerAdapter = notationFactory.converterFor(paramType, annotations);

                return new ValueWrapper(innerAdapter);
        }
    }

}
