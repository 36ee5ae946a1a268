/*
 * Holds one value per bean definition and creates it at most once. Creation happens inside a lock
 * on this holder. Only the first caller that finds no value stores one, and every later call
 * returns that stored value.
 */
package koin.instance

import org.koin.core.definition.BeanDefinition
import org.koin.mp.KoinPlatformTools

// Single Bean instance holder
class SingleInstance(beanDefinition: BeanDefinition<*>) : InstanceFactory(beanDefinition) {

    private var instance: Any? = null

    /**
     * When no value is cached yet, the base resolution is used. After that, the cached value is
     * returned.
     */
    override fun resolve(context: InstanceContext): Any {
        return if (instance == null) {
            super.resolve(context)
        } else {
            requireInstance()
        }
    }

    override fun createInstance(context: InstanceContext): Any {
        KoinPlatformTools.synchronized(this) {
            if (!isCreated(context)) {
                // Inside the lock, instance is still null, so resolve goes to the base path rather
                // than returning a cached value.
                this.instance = resolve(context)
            }
        }
        return requireInstance()
    }

    open fun isCreated(context: InstanceContext): Boolean = instance != null

    /**
     * Throws IllegalStateException with this message if nothing was stored.
     */
    private fun requireInstance(): Any =
            checkNotNull(instance) {
                "Single instance created couldn't return value"
            }
}
