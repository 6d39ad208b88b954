/*
 * Keeps a list of brand names and the chosen brand, and turns the names into list items with empty
 * descriptions. initItemModelList must run first, because it stores the list that setBrand and
 * updateDescription look up.
 */
package com.obmeren.obd.model.profilecommands.listcreator;

import com.obmeren.obd.model.commands.listcreator.BaseListCreator;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

import java.util.ArrayList;
import java.util.List;

public class BrandListCreator extends BaseListCreator {

    private String brand;
    private List<String> brandList = new ArrayList<>();

    public BrandListCreator(int baseCategoryViewId) {
        super(baseCategoryViewId);
    }

    @Override
    public void updateDescription(String itemTitle) {
        // Rebuilds every row with an empty description and puts itemTitle only on the chosen
        // brand's row. If the brand is not in the list, indexOf gives -1 and set throws.
        List<ItemCommandModel> itemCommandModelList = initItemModelList(this.brandList);
        int position = this.brandList.indexOf(this.brand);
        itemCommandModelList.set(position, new ItemCommandModel(this.brand, itemTitle));
        onUpdateItems(itemCommandModelList);
    }

    @Override
    public void itemClickListener(int clicked) {
    }

    public List<ItemCommandModel> initItemModelList(List<String> brandList) {
        this.brandList = brandList;
        List<ItemCommandModel> itemCommandModelList = new ArrayList<>(brandList.size());
        for (String brand : brandList) {
            itemCommandModelList.add(new ItemCommandModel(brand, ""));
        }
        return itemCommandModelList;
    }

    /**
     * Rejects a name missing from the stored list and leaves the current brand unchanged.
     */
    public void setBrand(String brand) throws Exception {
        if (this.brandList.indexOf(brand) < 0) {
            throw new Exception("Not found brand '" + brand + "'!");
        }
        this.brand = brand;
    }

    /**
     * Takes a list position, and a position outside the list throws from get.
     */
    public void setBrand(int clicked) {
        this.brand = this.brandList.get(clicked);
    }

    public String getBrand() {
        return brand;
    }
}
