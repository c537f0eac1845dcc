package com.sydeza.paperboy.utils

import android.arch.lifecycle.LiveData

/**
 * This makes setValue and postValue public; each only delegates to the superclass.
 */
class ObservableLiveData<T>: LiveData<T>() {

    public override fun setValue(vm: T) {
        super.setValue(vm)
    }

    public override fun postValue(vm: T) {
        super.postValue(vm)
    }
}
