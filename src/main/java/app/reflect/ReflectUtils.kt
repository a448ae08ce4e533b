package app.reflect

import crashguard.CrashGuard
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Generic reflection helpers, each fully wrapped in CrashGuard.
 */
object ReflectUtils {

    /**
     * Find and load a class, returning null on any failure.
     */
    @JvmStatic
    fun loadClass(className: String): Class<*>? {
        // While CrashGuard has disabled this class, each helper returns null without attempting
        // any reflection.
        if (CrashGuard.isDisabled(ReflectUtils::class.java)) return null
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            // A missing class is an expected result, so it is not logged.
            null
        } catch (t: Throwable) {
            CrashGuard.logError(ReflectUtils::class.java, t)
            null
        }
    }

    /**
     * Finds a public method on [clazz] with the given name and parameter types.
     */
    @JvmStatic
    fun findMethod(
        clazz: Class<*>,
        methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        if (CrashGuard.isDisabled(ReflectUtils::class.java)) return null
        return try {
            // Only public methods match, inherited ones included.
            clazz.getMethod(methodName, *parameterTypes)
        } catch (e: NoSuchMethodException) {
            null
        } catch (t: Throwable) {
            CrashGuard.logError(ReflectUtils::class.java, t)
            null
        }
    }

    /**
     * Invokes a method on [instance], returning result or null on failure.
     */
    @JvmStatic
    fun invokeMethod(
        clazz: Class<*>,
        instance: Any?,
        method: Method,
        vararg args: Any
    ): Any? {
        if (CrashGuard.isDisabled(ReflectUtils::class.java)) return null
        return try {
            // A null instance is passed through for static methods; a non-null one that is not a
            // clazz fails the cast and is logged.
            val target = instance?.let { clazz.cast(it) }
            method.invoke(target, *args)
        } catch (e: IllegalAccessException) {
            null
        } catch (e: InvocationTargetException) {
            CrashGuard.logError(ReflectUtils::class.java, e.targetException ?: e)
            null
        } catch (t: Throwable) {
            CrashGuard.logError(ReflectUtils::class.java, t)
            null
        }
    }
}
