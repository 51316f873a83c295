/*
 * Category record with English and Arabic names and descriptions, its list of features, and
 * display fields. Apart from the getters, nothing here reads or computes values.
 */
package mytrip.app.mytripprovider.Medol.Install;

import java.util.List;

public class Category {
    public int id;
    public String name;
    public String name_ar;
    public String description;
    public String description_ar;
    public String is_active;
    /**
     * Starts as null, so getCategoryFeatures returns null unless the field is assigned.
     */
    public List<CategoryFeatures> CategoryFeatures = null;

    /**
     * Not derived from name or name_ar anywhere in this class; they stay null unless set directly.
     */
    public String final_name;
    public String final_description;
    /**
     * Has no setter here, so isSelected reports false unless the field is written from outside.
     */
    private boolean Selected;


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public String getIs_active() {
        return is_active;
    }

    public List<CategoryFeatures> getCategoryFeatures() {
        return CategoryFeatures;
    }

    public boolean isSelected() {
        return Selected;
    }

    public String getFinal_name() {
        return final_name;
    }

    public String getFinal_description() {
        return final_description;
    }

}
