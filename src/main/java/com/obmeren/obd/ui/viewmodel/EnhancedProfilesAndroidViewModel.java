/*
 * Caches the vehicle brands, the enhanced profiles of each brand and the profile names of each
 * brand in LiveData, fetched on demand through EnhancedProfileLoader. Each getter returns the
 * cached value when present; otherwise it asks the loader to fill the LiveData and returns null or
 * whatever value is already there, so callers get the result through the matching observer.
 * Observers are added only from the main thread. The brand, profile and progress caches are static
 * and shared by all instances, while the names cache belongs to one instance.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.data.loader.EnhancedProfileLoader;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.model.profilecommands.ProfileSortHelper;
import com.obmeren.obd.model.profilecommands.SortedNameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnhancedProfilesAndroidViewModel extends AndroidViewModel {

    /**
     * Static, so brands and profiles loaded once stay cached for later instances of this
     * ViewModel.
     */
    private static MutableLiveData<List<String>> brandsData = new MutableLiveData<>();
    private static MutableLiveData<Map<String, List<EnhancedProfile>>> profilesByBrandData = new MutableLiveData<>();
    private static MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    /**
     * Per instance, so a new ViewModel reloads the names for each brand.
     */
    private MutableLiveData<Map<String /* brand */, List<Pair<String, String>>>> allProfilesByBrandData = new MutableLiveData<>();

    private final EnhancedProfileLoader loader;
    public EnhancedProfilesAndroidViewModel(Application application) {
        super(application);

        // The loader gets showProgress so it can post the loading state that setObserverProgress
        // exposes.
        loader = new EnhancedProfileLoader(application.getApplicationContext(), showProgress);
    }

    public void setObserverBrandData(LifecycleOwner lifecycleOwner,
                                     Observer<? super List<String>> observer) {
        // LiveData.observe must run on the main thread, so a call from any other thread is skipped
        // without error.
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
                                               Observer<? super Map<String, List<Pair<String, String>>>> observer) {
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

    public void setObserverForeverOnProfilesByBrand(Observer<? super Map<String, List<EnhancedProfile>>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // This observer has no lifecycle owner, so removeObserverProfilesByBrandData, which
            // removes only the observers of the given owner, does not detach it.
            profilesByBrandData.observeForever(observer);
        }
    }

    public void removeObserverBrandData(LifecycleOwner lifecycleOwner) {
        if (!brandsData.hasObservers()) return;
        brandsData.removeObservers(lifecycleOwner);
    }

    public void removeObserverProfilesByBrandData(LifecycleOwner lifecycleOwner) {
        if (!profilesByBrandData.hasObservers()) return;
        profilesByBrandData.removeObservers(lifecycleOwner);
    }

    public void removeObserverProgress(LifecycleOwner lifecycleOwner) {
        if (!showProgress.hasObservers()) return;
        showProgress.removeObservers(lifecycleOwner);
    }

    public boolean isProgress() {
        // A progress value that has not been set counts as not in progress.
        return showProgress != null && showProgress.getValue() != null
                && showProgress.getValue();

    }

    public List<String> getAllBrandsAsync() {
        if (brandsData.getValue() == null) {
            // Requested only while nothing is cached; the return is the value right after the
            // request, which may be null while loading.
            loader.loadBrand(brandsData);
        }
        return brandsData.getValue();
    }

    public List<EnhancedProfile> getProfilesAsync(final String brand) {

        if (brand == null || brand.isEmpty()) return null;

        // Until the brand is in the map, every call asks the loader again.
        boolean hasObject = profilesByBrandData.getValue() != null && profilesByBrandData.getValue().containsKey(brand);

        if (!hasObject) {
            try {
                loader.loadProfileByBrand(profilesByBrandData, brand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // hasObject is taken before the load, so a miss returns null even if the loader fills the
        // map before this line.
        return hasObject ? profilesByBrandData.getValue().get(brand) : null;
    }

    public List<Pair<String, String>> getEnhanceProfileNamesByBrandAsync(final String brand) {

        if (brand == null || brand.isEmpty()) return null;

        boolean hasObject = allProfilesByBrandData.getValue() != null && allProfilesByBrandData.getValue().containsKey(brand);

        if (!hasObject) {
            try {
                loader.loadEnhanceProfileNamesByBrand(allProfilesByBrandData, brand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The cached list is copied, so sorting never reorders the list kept in the LiveData.
        List<Pair<String, String>> categoryNames = hasObject ? new ArrayList<>(allProfilesByBrandData.getValue().get(brand)) : null;

        if (categoryNames != null) {
            Map<String, SortedNameHelper> sortedNameHelpers = new HashMap<>();
            // Each helper records its pair's original position. Example: [(a, x), (b, y)] gives
            // helpers with index 0 and 1, stored under SortedNameHelper.genericKey of each pair;
            // if two pairs give the same key, the later helper replaces the earlier.
            int index = 0;
            for (Pair<String, String> pair : categoryNames) {
                SortedNameHelper helper = new SortedNameHelper(pair.first, pair.second, index);
                sortedNameHelpers.put(SortedNameHelper.genericKey(pair), helper);
                index++;
            }

            // The constructed object is not kept; the sorted list is read afterwards from the
            // static ProfileSortHelper.sortedList, so this call must come before that read.
            new ProfileSortHelper(sortedNameHelpers, categoryNames);

            return ProfileSortHelper.sortedList;
        }

        return null;
    }
}
