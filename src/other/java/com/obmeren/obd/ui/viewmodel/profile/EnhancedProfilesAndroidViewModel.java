package com.obmeren.obd.ui.viewmodel.profile;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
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

/**
 * Brands, profiles by brand and the progress flag are static LiveData, so all instances share
 * these caches. Only the name map is per instance and is fetched again for each new view model.
 */
public class EnhancedProfilesAndroidViewModel extends AndroidViewModel {
    private final EnhancedProfileLoader loader;


    // список имён всех профилей. String=brankName
    private MutableLiveData<Map<String, List<Pair<String, String>>>> allProfilesByBrandData =
            new MutableLiveData<>();
    // список всех профилей. String=brankName
    private static MutableLiveData<Map<String, List<EnhancedProfile>>> profilesByBrandData =
            new MutableLiveData<>();
    // список всех брендов.
    private static MutableLiveData<List<String>> brandsData = new MutableLiveData<>();
    private static MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    // observers registered through observeForever by this instance, detached in onCleared.
    private final List<Observer<? super Map<String, List<EnhancedProfile>>>> foreverObservers =
            new ArrayList<>();

    /**
     * Создаёт загрузчик профилей
     * @param application контекст приложения
     */
    public EnhancedProfilesAndroidViewModel(@NonNull Application application) {
        super(application);
        loader = new EnhancedProfileLoader(application.getApplicationContext(), showProgress);
    }

    /**
     * Returns null while no brands are cached, after handing brandsData to the loader. Observers
     * of brandsData see the list once it is set.
     */
    public List<String> getAllBrandsAsync() {
        if (brandsData.getValue() == null)
            loader.loadBrand(brandsData);
        return brandsData.getValue();
    }

    /**
     * Возвращает отсортированный список имён профилей бренда.
     * Если данных ещё нет, запускает их загрузку и возвращает null.
     * @param brand бренд автомобиля, по которому отбираются профили
     * @return список профилей
     */
    public List<Pair<String,String>> getEnhanceProfileNamesByBrandAsync(final String brand){
        if (brand == null || brand.isEmpty()) return null;

        // hasObjects is fixed before loading, so a miss returns null even if the loader fills the
        // map during this call. The cached list is returned only on a later call.
        boolean hasObjects = allProfilesByBrandData.getValue() != null
                && allProfilesByBrandData.getValue().containsKey(brand);

        if (!hasObjects){
            try {
                loader.loadEnhanceProfileNamesByBrand(allProfilesByBrandData, brand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<Pair<String,String>> profiles = null;
        if (hasObjects){
            // Works on a copy, so the list stored in allProfilesByBrandData is not the one handed
            // to the sorter.
            profiles = new ArrayList<>(allProfilesByBrandData.getValue().get(brand));
        }

        if (profiles != null){
            Map<String, SortedNameHelper> map2 = new HashMap<>();
            // count keeps each name's original position: three pairs get indexes 0, 1 and 2. Pairs
            // with the same genericKey overwrite earlier entries in map2.
            int count = 0;
            for (Pair<String, String> profile : profiles) {
                SortedNameHelper sortedNameHelper = new SortedNameHelper(profile.first, profile.second, count);
                map2.put(SortedNameHelper.genericKey(profile),sortedNameHelper);
                count++;
            }
            new ProfileSortHelper(map2,profiles);

            // The result is the static ProfileSortHelper.sortedList, read after the helper is
            // built over map2 and profiles.
            return ProfileSortHelper.sortedList;
        }
        return null;
    }

    /**
     * Метод ассинхронного возвращиния списка профилей, отобранных по бренду.
     * @param brand бренд автомобиля фильтр по данному полю
     * @return возвращает список EnhancedProfile[]
     */
    public List<EnhancedProfile> getProfilesAsync(final String brand) {
        if (brand == null || brand.isEmpty()) return null;

        // Same rule as for names: on a miss the load is started and this call returns null.
        boolean hasObjects = profilesByBrandData.getValue() != null
                && profilesByBrandData.getValue().containsKey(brand);

        if(!hasObjects){
            try {
                loader.loadProfileByBrand(profilesByBrandData, brand);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (hasObjects) return profilesByBrandData.getValue().get(brand);
        return null;
    }

    /**
     * Показывает видимость progressBar
     * @return видимость progressBar
     */
    public boolean isProgress() {
        // An unset flag counts as not in progress.
        if (showProgress!=null && showProgress.getValue()!=null)
            return showProgress.getValue();
        return false;
    }

    /**
     * Удаление observer всех брендов
     * @param owner владельцы обозревателей
     */
    public void removeObserverBrandData(@NonNull LifecycleOwner owner) {
        // Removes only observers bound to this owner.
        if (!brandsData.hasObservers())
            return;
        brandsData.removeObservers(owner);
    }

    /**
     * Удаление observer всех профилей
     * @param lifecycleOwner владельцы обозревателей
     */
    public void removeObserverProfilesByBrandData(@NonNull LifecycleOwner lifecycleOwner) {
        if (!profilesByBrandData.hasObservers())
            return;
        profilesByBrandData.removeObservers(lifecycleOwner);
    }

    /**
     * Удаление observer видимости progressBar
     * @param lifecycleOwner владельцы обозревателей
     */
    public void removeObserverProgress(@NonNull LifecycleOwner lifecycleOwner) {
        if (!showProgress.hasObservers())
            return;
        showProgress.removeObservers(lifecycleOwner);
    }

    /**
     * Задает observer для изменения allProfilesByBrandData
     * @param owner владельцы обозревателей
     * @param observer обозреватель
     */
    public void setObserverAllProfilesByBrandData(@NonNull LifecycleOwner owner,
                                                  @NonNull Observer<? super Map<String, List<Pair<String, String>>>> observer){
        // observe must run on the main thread. Here and in the setters below, calls from other
        // threads are silently dropped rather than registered.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            allProfilesByBrandData.observe(owner, observer);
    }

    /**
     * Задает observer для изменения BrandData
     * @param owner владельцы обозревателей
     * @param observer обозреватель
     */
    public void setObserverBrandData(@NonNull LifecycleOwner owner, @NonNull Observer<? super List<String>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            brandsData.observe(owner, observer);
    }

    /**
     * Задает observer для изменения profilesByBrandData на всегда
     * @param observer обозреватель
     */
    public void setObserverForeverOnProfilesByBrand(
            @NonNull Observer<? super Map<String, List<EnhancedProfile>>> observer) {

        // observeForever binds to no lifecycle, so removeObserverProfilesByBrandData(owner) does
        // not detach this observer from the shared static LiveData.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            profilesByBrandData.observeForever(observer);
            foreverObservers.add(observer);
        }
    }

    /**
     * Задает observer для изменения profilesByBrandData
     * @param owner владельцы обозревателей
     * @param observer обозреватель
     */
    public void setObserverProfilesByBrandData(@NonNull LifecycleOwner owner,
                                               @NonNull Observer<? super Map<String, List<EnhancedProfile>>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            profilesByBrandData.observe(owner, observer);
    }

    /**
     * Задает observer для изменения показа progressBar
     * @param owner владельцы обозревателей
     * @param observer обозреватель
     */
    public void setObserverProgress(@NonNull LifecycleOwner owner, @NonNull Observer<? super Boolean> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            showProgress.observe(owner, observer);
    }

    @Override
    protected void onCleared() {
        for (Observer<? super Map<String, List<EnhancedProfile>>> observer : foreverObservers)
            profilesByBrandData.removeObserver(observer);
        foreverObservers.clear();
        super.onCleared();
    }
}
