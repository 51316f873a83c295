package mytrip.app.mytripprovider.Medol.Install;

/**
 * Gson model of the app settings in the install data: the about and privacy pages (HTML) and the
 * contact details.
 */
public class Settings {
    private String about_us;
    private String privacy;
    private String email;
    private String mobile;
    private String instagram;
    private String twitter;
    private String facebook;
    private String whatsapp;

    public String getAbout_us() {
        return about_us;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getWhatsapp() {
        return whatsapp;
    }
}
