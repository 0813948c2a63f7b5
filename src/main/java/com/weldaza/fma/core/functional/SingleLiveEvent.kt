/*
 * LiveData that delivers each set value at most once across all its observers: setValue raises a
 * flag, and an observer's wrapper delivers the value only if it is the one that clears that flag.
 */
package com.weldaza.fma.core.functional

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that hands each value to one observer once; a new observer does not get it again.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)
    /**
     * Maps each forever observer to its wrapper, so removeObserver can detach the wrapper that was
     * actually registered.
     */
    private val foreverWrappers = HashMap<Observer<in T>, Observer<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(foreverWrappers.getOrPut(observer) {
            Observer { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
        })
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Observers not in the map are removed as given.
        val wrapper: Observer<in T> = foreverWrappers.remove(observer) ?: observer
        super.removeObserver(wrapper)
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
