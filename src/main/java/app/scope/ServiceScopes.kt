/*
 * Attaches and detaches a Koin scope on a Service that implements ScopeComponent, reusing a scope
 * already registered under the service's id; for any other Service both functions throw
 * IllegalStateException.
 */
package app.scope

import android.app.Service
import org.koin.android.ext.android.getKoin
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope

fun Service.attachScope() {
    if (this is ScopeComponent) {
        val koin = getKoin()
        // Reuse the service's scope if it already exists, otherwise create it
        val scope: Scope = koin.getScopeOrNull(getScopeId())
            ?: koin.createScope(
                getScopeId(),
                getScopeName(),
                this,
            )

        this.scope = scope
    } else {
        error("Service should implement AndroidScopeComponent")
    }
}

fun Service.detachScope() {
    if (this is ScopeComponent) {
        scope?.close()
        // Nulling the field after closing leaves no reference to the closed scope; with no scope
        // attached, the call only clears the field.
        scope = null
    } else {
        error("Service should implement AndroidScopeComponent")
    }
}
