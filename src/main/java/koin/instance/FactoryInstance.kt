/*
 * Factory holder that creates a new value on every createInstance call by delegating to the base
 * resolve.
 */
package koin.instance

import org.koin.core.definition.BeanDefinition

// Factory Bean instance holder
class FactoryInstance(beanDefinition: BeanDefinition<*>) : InstanceFactory(beanDefinition) {

    override fun createInstance(context: InstanceContext): Any {
        return super.resolve(context)
    }
}
