package mytrip.app.mytripprovider.Medol.Install;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user: parsed from replies, saved under "userJson" (access_token included, so
 * the saved copy still authorises calls) and sent as the signup, login and update body.
 */
public class User {
    private String name;
    private String email;
    private String mobile;
    private String address;
    private String city_id;
    private String gender;
    private String type;
    private String dob;
    private String device_token;
    private String device_type;
    private String password;
    private String bank_name;
    private String iban_number;
    private String account_number;
    private String access_token;

    @SerializedName("City")
    @Expose
    private Cities city;

    public User() {
    }

    public User(String name, String email, String mobile, String address, String city_id,
                String gender, String type, String dob, String device_token, String device_type) {
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.address = address;
        this.city_id = city_id;
        this.gender = gender;
        this.type = type;
        this.dob = dob;
        this.device_token = device_token;
        this.device_type = device_type;
    }

    public User(String name, String email, String mobile, String address, String city_id,
                String gender, String type, String dob, String device_token, String device_type,
                String password) {
        this(name, email, mobile, address, city_id, gender, type, dob, device_token, device_type);
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity_id() {
        return city_id;
    }

    public Cities getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getIban_number() {
        return iban_number;
    }

    public void setIban_number(String iban_number) {
        this.iban_number = iban_number;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccess_token() {
        return access_token;
    }
}
