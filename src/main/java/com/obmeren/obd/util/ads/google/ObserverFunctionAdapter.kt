/*
 * Adapts a Boolean? function into a LiveData Observer and makes two adapters equal, with equal
 * hash codes, when they wrap equal functions.
 */
package com.obmeren.obd.util.ads.google

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<Boolean?, Unit>) :
    Observer<Boolean?>, FunctionAdapter {
    override fun onChanged(it: Boolean?) {
        function.invoke(it)
    }

    override fun equals(other: Any?): Boolean {
        // Any other Observer that is also a FunctionAdapter is compared by its delegate, so
        // equality holds across adapter classes.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
