/*
 * Mirrors the active vehicle profile singleton into LiveData for UI observers. The constructor
 * subscribes a consumer that writes each profile the singleton pushes into the LiveData, choosing
 * setValue or postValue by the calling thread. onCleared hands the subscription back to the
 * singleton. Reads pull the profile straight from the singleton when nothing has been pushed yet.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class ActiveVehicleProfileViewModel extends AndroidViewModel {

    private final MutableLiveData<AutoProfile> autoProfileLiveData = new MutableLiveData<>();
    private final Disposable disposable;

    public ActiveVehicleProfileViewModel(Application application) {
        super(application);
        Consumer<AutoProfile> consumer = this::setActiveAutoProfile;
        disposable = ActiveVehicleProfile.getInstance().addConsumer(consumer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Pairs with the addConsumer call in the constructor, so the singleton's subscription ends
        // with this view model's lifetime.
        ActiveVehicleProfile.getInstance().removeDisposable(disposable);
    }

    public void setObserverActiveVehicleProfileLiveData(LifecycleOwner lifecycleOwner, Observer<? super AutoProfile> observer) {
        // LiveData.observe may only be called on the main thread
        boolean isMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        // Off the main thread the observer is silently not registered.
        if (isMain) {
            autoProfileLiveData.observe(lifecycleOwner, observer);
        }
    }

    public AutoProfile getActiveVehicleProfile() {
        // When this runs off the main thread, the fetched profile is only posted, so the value
        // returned below may still be null.
        if (autoProfileLiveData.getValue() == null) {
            setActiveAutoProfile(ActiveVehicleProfile.getInstance().getActiveVehicleProfile());
        }
        return autoProfileLiveData.getValue();
    }

    private void setActiveAutoProfile(AutoProfile autoProfile) {
        // setValue may only run on the main thread, while postValue queues the update for the main
        // thread instead.
        boolean isMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMain) {
            autoProfileLiveData.setValue(autoProfile);
        } else {
            autoProfileLiveData.postValue(autoProfile);
        }

    }

}
