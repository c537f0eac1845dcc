package com.sydeza.paperboy.utils

import android.arch.lifecycle.l

/**
 * This makes b and a public; each only delegates to the superclass.
 */
class ObservableLiveData<T>: l<T>() {

    public override fun b(vm: T) {
        super.b(vm)
    }

    public override fun a(vm: T) {
        super.a(vm)
    }
}
