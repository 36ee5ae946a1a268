package koin.instance

import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin instance context
 */
class InstanceContext(val koin : Koin, val scope : Scope, val parameters: ParametersHolder? = null)
