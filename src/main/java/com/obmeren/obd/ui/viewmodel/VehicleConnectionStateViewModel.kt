package com.obmeren.obd.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.model.stateconnection.StateConnection

/**
 * Holds the vehicle connection state for the UI, starting as StateConnection.disconnect before any
 * update arrives.
 */
class VehicleConnectionStateViewModel(application: Application) : AndroidViewModel(application) {
    val vehicleConnectionStatusLiveData = MutableLiveData(StateConnection.disconnect)
}
