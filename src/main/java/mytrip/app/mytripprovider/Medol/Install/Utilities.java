/*
 * Utility option with English and Arabic names, a display name and a checked flag. The setters let
 * callers change the flag and names after construction.
 */
package mytrip.app.mytripprovider.Medol.Install;

public class Utilities {
    private int id;
    private String name;
    private String name_ar;
    private boolean IsChecked;
    private String final_name;

    /**
     * Leaves id at 0 and every string null, with IsChecked false.
     */
    public Utilities() {
    }

    /**
     * Leaves final_name null; set it later with setFinal_name if needed.
     */
    public Utilities(int id, String name, String name_ar) {
        this.id = id;
        this.name = name;
        this.name_ar = name_ar;
        this.IsChecked = false;
    }

    /**
     * Same as above but also sets final_name; both constructors reset IsChecked to false
     * explicitly.
     */
    public Utilities(int id, String name, String name_ar, String final_name) {
        this.id = id;
        this.name = name;
        this.name_ar = name_ar;
        this.final_name = final_name;
        this.IsChecked = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_ar() {
        return name_ar;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    public String getFinal_name() {
        return final_name;
    }

    public void setFinal_name(String final_name) {
        this.final_name = final_name;
    }
}
