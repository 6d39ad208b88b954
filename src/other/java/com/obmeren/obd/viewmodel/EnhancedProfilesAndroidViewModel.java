/*
 * Supplies vehicle brands and enhanced profiles, loading them through an EnhancedProfileLoader and
 * caching the results in LiveData. The brand list, the profiles-by-brand map and the progress flag
 * are static, so all instances share one cache and one progress state; the map of profile name
 * pairs belongs to each instance. The get...Async methods start a load on a cache miss and return
 * only what is already cached, so new data reaches callers through observers registered with the
 * setObserver methods. onCleared detaches the forever observers this instance added to the shared
 * map.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.loader.EnhancedProfileLoader;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnhancedProfilesAndroidViewModel extends AndroidViewModel {

    private static MutableLiveData<List<String>> brandsData = new MutableLiveData<>();
    private static MutableLiveData<Map<String, List<EnhancedProfile>>> profilesByBrandData = new MutableLiveData<>();
    /**
     * Per instance, so this cache starts empty for each new ViewModel.
     */
    private MutableLiveData<Map<String, List<Pair<String, String>>>> allProfilesByBrandData;
    private final EnhancedProfileLoader loader;
    private final List<Observer<? super Map<String, List<EnhancedProfile>>>> foreverProfilesObservers = new ArrayList<>();
    /**
     * Shared with every loader; isProgress treats a null value as false.
     */
    private static MutableLiveData<Boolean> showProgress = new MutableLiveData<>();

    public EnhancedProfilesAndroidViewModel(Application app) {
        super(app);
        allProfilesByBrandData = new MutableLiveData<>();
        // Each instance builds its own loader but hands it the same static progress LiveData.
        loader = new EnhancedProfileLoader(app.getApplicationContext(), showProgress);
    }

    public void setObserverBrandData(LifecycleOwner lifecycleOwner, Observer<? super List<String>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            brandsData.observe(lifecycleOwner, observer);
        }
    }

    public void setObserverProfilesByBrandData(LifecycleOwner lifecycleOwner,
                                               Observer<? super Map<String, List<EnhancedProfile>>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            profilesByBrandData.observe(lifecycleOwner, observer);
        }
    }

    public void setObserverAllProfilesByBrandData(LifecycleOwner lifecycleOwner,
                                               Observer<? super Map<String, List<Pair<String,String>>>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            allProfilesByBrandData.observe(lifecycleOwner, observer);
        }
    }

    public void setObserverProgress(LifecycleOwner lifecycleOwner,
                                    Observer<? super Boolean> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.observe(lifecycleOwner, observer);
        }
    }

    /**
     * Not tied to a lifecycle. removeObserverProfilesByBrandData removes only observers bound to
     * an owner, so this one stays attached until this ViewModel is cleared.
     */
    public void setObserverForeverOnProfilesByBrand(Observer<? super Map<String, List<EnhancedProfile>>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            profilesByBrandData.observeForever(observer);
            foreverProfilesObservers.add(observer);
        }
    }

    @Override
    protected void onCleared() {
        // Needed because profilesByBrandData is static and outlives this instance; without this
        // step the observers would keep being called after the ViewModel is gone.
        for (Observer<? super Map<String, List<EnhancedProfile>>> observer : foreverProfilesObservers) {
            profilesByBrandData.removeObserver(observer);
        }
        foreverProfilesObservers.clear();
        super.onCleared();
    }

    public void removeObserverBrandData(LifecycleOwner lifecycleOwner) {
        // Skips the call when nothing is observing; unlike the setObserver methods, there is no
        // main-thread check.
        if (!brandsData.hasObservers()) {
            return;
        }
        brandsData.removeObservers(lifecycleOwner);
    }

    public void removeObserverProfilesByBrandData(LifecycleOwner lifecycleOwner) {
        if (!profilesByBrandData.hasObservers()) {
            return;
        }
        profilesByBrandData.removeObservers(lifecycleOwner);
    }

    public void removeObserverProgress(LifecycleOwner lifecycleOwner) {
        if (!showProgress.hasObservers()) {
            return;
        }
        showProgress.removeObservers(lifecycleOwner);
    }

    public boolean isProgress() {
        return showProgress != null && showProgress.getValue() != null && showProgress.getValue();
    }

    public List<String> getAllBrandsAsync() {

        // Loads only when no value is present, so once a brand list is set this method never
        // reloads it.
        if (brandsData.getValue() == null) {
            this.loader.loadBrand(brandsData);
        }
        // Returns null if the loader has not yet set a value, so callers should rely on a
        // brandsData observer.
        return brandsData.getValue();
    }

    public List<EnhancedProfile> getProfilesAsync(String brand) {

        List<EnhancedProfile> profiles = null;
        if(brand != null && !brand.isEmpty()) {
            // The cache check runs before any load, so a miss returns null even if the loader
            // fills the map before returning; the profiles come from a later call or an observer.
            // A null or empty brand returns null without loading.
            boolean isHasDateInCache = profilesByBrandData.getValue() != null && profilesByBrandData.getValue().containsKey(brand);

            if(!isHasDateInCache) {
                try{
                    this.loader.loadProfileByBrand(profilesByBrandData, brand);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(isHasDateInCache){
                profiles = profilesByBrandData.getValue().get(brand);
            }
        }
        return profiles;
    }

    public List<Pair<String,String>> getEnhanceProfileNamesByBrandAsync(String brand) {

        List<Pair<String,String>> profiles = null;
        if(brand != null && !brand.isEmpty()) {
            // Same check-then-load flow as getProfilesAsync, over the per-instance map of name
            // pairs.
            boolean isHasDateInCache = allProfilesByBrandData.getValue() != null && allProfilesByBrandData.getValue().containsKey(brand);

            if(!isHasDateInCache) {
                try{
                    this.loader.loadEnhanceProfileNamesByBrand(allProfilesByBrandData, brand);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(isHasDateInCache){
                profiles = allProfilesByBrandData.getValue().get(brand);
            }
        }
        return profiles;
    }
}
