/*
 * Creates reflection objects without full Kotlin reflection. Classes become lightweight reference
 * wrappers, function and property references are returned as given, and lambdas are rendered as
 * text from their first generic interface. Every method is open, so a subclass can override any of
 * them.
 */
package reflect

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference1
import reflect.DeclarationContainer
import reflect.KotlinClass
import reflect.MutableProperty
import reflect.Property
import reflect.ReflectedFunction

open class ReflectionFactory {

    open fun createKotlinClass(c: Class<*>): KotlinClass {
        return KotlinClassReference(c)

    }

    open fun createClassReference(c: Class<*>, name: String?): DeclarationContainer {
        return ClassReferenceImpl(c, name)

    }

    open fun renderLambda(lambda: Lambda<*>): String {
        return renderFunction(lambda)

    }

    open fun renderFunction(lambda: ArityFunction<*>): String {
        // Takes the first generic interface; if the lambda class has none, indexing throws
        // ArrayIndexOutOfBoundsException.
        val type = lambda.javaClass.genericInterfaces[0]
        val typeString = type.toString()
        if (typeString.startsWith("kotlin.jvm.functions.")) {
            // Strips the 21-character prefix kotlin.jvm.functions., so
            // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> becomes
            // Function1<java.lang.String, kotlin.Unit>.
            return typeString.substring(21)

        }
        else {
            return typeString

        }

    }

    open fun function(reference: FunctionReference): ReflectedFunction {
        return reference

    }

    open fun property1(c: PropertyReference1): Property {
        return c

    }

    open fun mutableProperty1(c: MutablePropertyReference1): MutableProperty {
        return c

    }

}
