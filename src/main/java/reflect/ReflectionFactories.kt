/*
 * Holds one shared ReflectionFactory, chosen when the object is initialized, and static helpers
 * that route class and property references through it. Initialization tries to create an instance
 * of kotlin.reflect.jvm.internal.e_2 and use it as the factory. If that class is missing, is not a
 * ReflectionFactory or cannot be instantiated, a plain ReflectionFactory is used instead.
 */
package reflect

import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference1
import reflect.KotlinClass
import reflect.MutableProperty
import reflect.Property

object ReflectionFactories {
    @JvmField
    val factory: ReflectionFactory

    init {
        var impl: ReflectionFactory? = null
        try {
            // Any of the four caught exceptions leaves impl null and so selects the fallback
            // below.
            impl = kotlin.reflect.jvm.internal.e_2::class.java.newInstance() as ReflectionFactory
        } catch (e: ClassCastException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: InstantiationException) {
        } catch (e: IllegalAccessException) {
        }
        // Falls back to the plain factory when full reflection is unavailable.
        factory = impl ?: ReflectionFactory()
    }

    /**
     * A single empty array that callers can share instead of creating their own.
     */
    @JvmField
    val emptyKClasses: Array<KotlinClass> =
        arrayOf()

    @JvmStatic
    fun kotlinClass(x: Class<*>): KotlinClass {
        return factory.createKotlinClass(x)

    }
    @JvmStatic
    fun property1(c: PropertyReference1): Property {
        return factory.property1(c)

    }

    @JvmStatic
    fun mutableProperty1(c: MutablePropertyReference1): MutableProperty {
        return factory.mutableProperty1(c)

    }

}
