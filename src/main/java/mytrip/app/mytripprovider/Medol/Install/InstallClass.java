/*
 * Gson target for the install payload: each list or object in the JSON is bound by its
 * SerializedName key to a public field.
 */
package mytrip.app.mytripprovider.Medol.Install;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstallClass {

    @SerializedName("Utilities")
    @Expose
    public List<Utilities> Utilities;

    @SerializedName("PlaceSpecialFor")
    @Expose
    public List<PlaceSpecialFor> PlaceSpecialFor;

    @SerializedName("PaymentMethod")
    @Expose
    public List<PaymentMethod> PaymentMethod;

    @SerializedName("Categories")
    @Expose
    public List<Category> Categories;

    @SerializedName("Cities")
    @Expose
    public List<Cities> Cities;

    /**
     * The JSON key is singular "Setting", while the field is settings, so renaming either one
     * breaks the binding.
     */
    @SerializedName("Setting")
    @Expose
    public Settings settings;

}
