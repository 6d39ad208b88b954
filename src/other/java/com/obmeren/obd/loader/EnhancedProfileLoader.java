/*
 * Loads enhanced-profile data from JsonFileManager on background threads: the brand list, one
 * brand's profiles, or one brand's profile name pairs. It posts the results into LiveData supplied
 * by the caller and sets showProgress to true before each load. Each of the three kinds of request
 * keeps its own BrandThread. A repeat request for the same brand is ignored while that thread is
 * not cancelled, and a request for a different brand cancels the old thread before starting a new
 * one.
 */
package com.obmeren.obd.loader;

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
    private final JsonFileManager jsonFileManager;
    private final MutableLiveData<Boolean> showProgress;

    /**
     * isCancel is set only by cancel, not when the thread finishes. So once a load has run, a
     * repeat request for the same brand returns early without reloading, and the brand list loads
     * only once per loader.
     */
    private BrandThread profileByBrandTask;
    private BrandThread profileNamesByBrandTask;
    private BrandThread brandTask;

    public EnhancedProfileLoader(Context context, MutableLiveData<Boolean> showProgress) {
        this.jsonFileManager = new JsonFileManager(context);
        this.showProgress = showProgress;
    }

    public void loadBrand(MutableLiveData<List<String>> brandsData) {
        if(brandTask != null && !brandTask.isCancel){
            return;
        }
        if(brandTask != null){
            brandTask.cancel();
        }

        brandTask = new BrandThread(null, getEnhanceProfileBrands(brandsData));
        brandTask.start();
    }

    public void loadProfileByBrand(MutableLiveData<Map<String, List<EnhancedProfile>>> allProfilesByBrandData, String brand) {
        // Example: after loading "A", a second call with "A" returns here, while a call with "B"
        // cancels the "A" thread and starts a new one for "B".
        if(profileByBrandTask != null && !profileByBrandTask.isCancel && profileByBrandTask.getBrand().equals(brand)){
            return;
        }
        if(profileByBrandTask != null){
            profileByBrandTask.cancel();
        }

        profileByBrandTask = new BrandThread(brand, getProfileByBrandTask(allProfilesByBrandData, brand));
        profileByBrandTask.start();
    }

    public void loadEnhanceProfileNamesByBrand(MutableLiveData<Map<String, List<Pair<String, String>>>> allProfilesByBrandData, String brand) {
        if(profileNamesByBrandTask != null && !profileNamesByBrandTask.isCancel && profileNamesByBrandTask.getBrand().equals(brand)){
            return;
        }
        if(profileNamesByBrandTask != null){
            profileNamesByBrandTask.cancel();
        }

        profileNamesByBrandTask = new BrandThread(brand, getEnhanceProfileNamesByBrandTask(allProfilesByBrandData, brand));
        profileNamesByBrandTask.start();
    }


    private Runnable getProfileByBrandTask(
            MutableLiveData<Map<String, List<EnhancedProfile>>> allProfilesByBrandData,
            String brand) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    showProgress.postValue(true);
                    List<EnhancedProfile> profileList = jsonFileManager.getProfiles(brand);

                    // Merges into the current map instead of replacing it. If the LiveData already
                    // holds {A=[...]}, loading B changes that same map object to hold A and B and
                    // posts it again; a null value starts a new HashMap.
                    if (allProfilesByBrandData != null) {
                        Map<String, List<EnhancedProfile>> map = new HashMap<>();
                        if (allProfilesByBrandData.getValue() != null) {
                            map = allProfilesByBrandData.getValue();
                        }
                        map.put(brand, profileList);
                        allProfilesByBrandData.postValue(map);
                    }

                    // postValue is used throughout because these runnables run on a BrandThread,
                    // not on the main thread.
                    showProgress.postValue(false);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Runnable getEnhanceProfileNamesByBrandTask(
            MutableLiveData<Map<String, List<Pair<String, String>>>> allProfilesByBrandData,
            String brand) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    showProgress.postValue(true);
                    // Uses the same merge, keyed by brand, as the profile task but stores name
                    // pairs; here every Exception is caught, not only IOException.
                    List<Pair<String, String>> list = jsonFileManager.getEnhanceProfileNamesByBrand(brand);

                    if (allProfilesByBrandData != null) {
                        Map<String, List<Pair<String, String>>> map = new HashMap<>();
                        if (allProfilesByBrandData.getValue() != null) {
                            map = allProfilesByBrandData.getValue();
                        }
                        map.put(brand, list);
                        allProfilesByBrandData.postValue(map);
                    }

                    showProgress.postValue(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Unlike the other two task builders, this one is public and replaces the brand list outright
     * instead of merging.
     */
    public Runnable getEnhanceProfileBrands(MutableLiveData<List<String>> brandsData) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    showProgress.postValue(true);
                    List<String> brandsList = jsonFileManager.getBrandList();

                    brandsData.postValue(brandsList);

                    showProgress.postValue(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void pause(int millisecond){
        try {
            Thread.sleep(millisecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * A thread that remembers which brand it loads (null for the brand list) and whether it was
     * cancelled; the runnables it runs do not check isCancel.
     */
    class BrandThread extends Thread{
        private boolean isCancel = false;
        private final String brand;

        public BrandThread(String brand, Runnable target) {
            super(target);
            this.brand = brand;
        }

        /**
         * Marks the thread as cancelled and interrupts it; the next request of the same kind then
         * starts a fresh thread.
         */
        public void cancel(){
            isCancel = true;
            this.interrupt();
        }

        public boolean isCancel(){
            return isCancel;
        }

        public String getBrand() {
            return brand;
        }
    }
}
