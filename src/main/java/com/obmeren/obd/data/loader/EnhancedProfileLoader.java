/*
 * Reads enhanced-profile data through JsonFileManager on background BrandThreads and publishes the
 * results to LiveData. The three load methods each keep one thread slot: the brand list, profile
 * names per brand, and full profiles per brand. A new thread starts only when its slot is empty,
 * was marked cancelled, or was holding a different brand. In that case the old thread is cancelled
 * first. All tasks share the showProgress LiveData, posting true when they start and false when
 * they finish or fail. Per-brand results are merged into the map already held by the target
 * LiveData, keyed by brand.
 */
package com.obmeren.obd.data.loader;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.util.JsonFileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnhancedProfileLoader {

    private final MutableLiveData<Boolean> showProgress;

    private final JsonFileManager jsonFileManager;
    /**
     * Each slot holds the most recently started thread of its kind. The load methods compare
     * against it to decide whether a new load is needed.
     */
    private BrandThread brandTask;
    private BrandThread profileNamesByBrandTask;
    private BrandThread profileByBrandTask;

    public EnhancedProfileLoader(Context context,  MutableLiveData<Boolean> showProgress) {
        this.jsonFileManager = new JsonFileManager(context);
        this.showProgress = showProgress;
    }

    private Runnable getEnhanceProfileNamesByBrandTask (final MutableLiveData<Map<String, List<Pair<String, String>>>> allProfilesByBrandData, String brand) {
        return new Runnable() {
            public void run() {
                try {
                    showProgress.postValue(true);
                    List<Pair<String, String>> pids = jsonFileManager.getEnhanceProfileNamesByBrand(brand);

                    if (allProfilesByBrandData != null) {
                        Map<String, List<Pair<String, String>>> profilesByBrand = new HashMap<>();
                        // The existing map is reused and changed in place, so entries for other
                        // brands survive. For example, a map holding {A} becomes {A, B} after
                        // brand B loads, and loading A again replaces A's list.
                        if (allProfilesByBrandData.getValue() != null) {
                            profilesByBrand = allProfilesByBrandData.getValue();
                        }
                        profilesByBrand.put(brand, pids);
                        // postValue is used because this runs on the worker thread, not the main
                        // thread.
                        allProfilesByBrandData.postValue(profilesByBrand);
                    }
                    showProgress.postValue(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showProgress.postValue(false);
                }
            }
        };
    }



    private Runnable getProfileByBrandTask (final MutableLiveData<Map<String, List<EnhancedProfile>>> profilesDataByBrand, String brand) {
        return new Runnable() {
            public void run() {
                try {
                    showProgress.postValue(true);
                    List<EnhancedProfile> profiles = jsonFileManager.getProfiles(brand);
                    if (profilesDataByBrand != null) {
                        Map<String, List<EnhancedProfile>> profilesByBrand = new HashMap<>();
                        if (profilesDataByBrand.getValue() != null) {
                            profilesByBrand = profilesDataByBrand.getValue();
                        }
                        profilesByBrand.put(brand, profiles);
                        profilesDataByBrand.postValue(profilesByBrand);
                    }
                    showProgress.postValue(false);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    showProgress.postValue(false);
                }
            }
        };
    }


    private void pause (int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public Runnable getEnhanceProfileBrands (final MutableLiveData<List<String>> brandsData) {
        return new Runnable() {
            public void run() {
                try {
                    showProgress.postValue(true);
                    List<String> brands = jsonFileManager.getBrandList();
                    brandsData.postValue(brands);
                    showProgress.postValue(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Marking the thread cancelled after a failure is what lets loadBrand start a
                    // new fetch on its next call.
                    if (Thread.currentThread() instanceof BrandThread) {
                        ((BrandThread) Thread.currentThread()).isCancel = true;
                    }
                    showProgress.postValue(false);
                }
            }
        };
    }


    public void loadBrand(final MutableLiveData<List<String>> brandsData) {
        // cancel() is reached here only for a task that is already cancelled. Since nothing else
        // sets isCancel apart from a failed load, the brand list is fetched again only after a failure.
        if (brandTask == null || brandTask.isCancel ) {
            if (brandTask != null){
                brandTask.cancel();
            }
            brandTask = new BrandThread(null, getEnhanceProfileBrands(brandsData));
            brandTask.start();
        }
    }


    public void loadEnhanceProfileNamesByBrand(final MutableLiveData<Map<String, List<Pair<String, String> >>> allProfilesByBrandData, String brand) {
        // For example, asking for brand X and then Y cancels X's thread and starts Y. Asking for X
        // twice in a row starts only one thread, unless the first one was cancelled.
        if (profileNamesByBrandTask == null || profileNamesByBrandTask.isCancel || !profileNamesByBrandTask.getBrand().equals(brand)) {
            if (profileNamesByBrandTask != null){
                profileNamesByBrandTask.cancel();
            }
            profileNamesByBrandTask = new BrandThread(brand, getEnhanceProfileNamesByBrandTask(allProfilesByBrandData, brand));
            profileNamesByBrandTask.start();
        }
    }


    public void loadProfileByBrand(final MutableLiveData<Map<String, List<EnhancedProfile>>> profilesDataByBrand, String brand) {
        // The same restart rule applies here as in loadEnhanceProfileNamesByBrand, but for this
        // slot.
        if (profileByBrandTask == null || profileByBrandTask.isCancel || !profileByBrandTask.getBrand().equals(brand)) {
            if (profileByBrandTask != null){
                profileByBrandTask.cancel();
            }
            profileByBrandTask = new BrandThread(brand, getProfileByBrandTask(profilesDataByBrand, brand));
            profileByBrandTask.start();
        }
    }



    /**
     * A Thread that carries the brand it loads, or null for the brand-list task, plus a cancel
     * flag the load methods check.
     */
    class BrandThread extends Thread{
        private final String brand;
        /**
         * The flag is set by cancel() or by a failed brand-list load. It is read by the load
         * methods to decide whether to start over.
         */
        private boolean isCancel = false;

        public BrandThread(String brand, Runnable task) {
            super(task);
            this.brand = brand;
        }

        /**
         * cancel() sets the flag and interrupts the thread. The task bodies above never check
         * either one.
         */
        public void cancel() {
            isCancel = true;
            this.interrupt();
        }

        public String getBrand() {
            return brand;
        }

        public boolean isCancel() {
            return isCancel;
        }
    }

}
