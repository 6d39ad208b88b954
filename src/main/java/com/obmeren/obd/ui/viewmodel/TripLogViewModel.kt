package com.obmeren.obd.ui.viewmodel

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

class TripLogViewModel : ViewModel(){

    //edit items menu visibility, hidden by default
    private val editItemsMenuVisibility = MutableLiveData(false)
    //current page name, empty by default
    private val currentPageName = MutableLiveData("")

    //Observers are only registered when called on the main thread
    fun setObserverEditItemsMenuVisibility( owner : LifecycleOwner, observer: Observer<in Boolean>) {
        // LiveData.observe throws off the main thread, so a call from another thread is silently
        // skipped and that observer never gets updates.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            editItemsMenuVisibility.observe(owner, observer)
        }
    }

    //This function registers an observer for the current page name
    fun setObserverCurrentPageName( owner : LifecycleOwner, observer: Observer<in String>) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            currentPageName.observe(owner, observer)
        }
    }

    //This function set value for items menu visibility
    fun setEditItemsMenuVisibility(isShow: Boolean) {
        // Assigning value must also happen on the main thread; a background caller throws here
        // instead of being skipped like registration.
        editItemsMenuVisibility.value = isShow
    }

    //This function set value for current page name
    fun setSelectedPageName(name: String) {
        currentPageName.value = name
    }

    //This function get value for current page name
    fun getCurrentPageName() = currentPageName.value!!

}
