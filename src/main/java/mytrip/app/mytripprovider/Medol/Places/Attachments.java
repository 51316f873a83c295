/*
 * Read-only record for one attachment row, linked to another record by ref_id; it has no setters
 * or constructor, so its fields are filled from outside the class and only read through getters.
 */
package mytrip.app.mytripprovider.Medol.Places;

public class Attachments {
    private int id;
    private String ref_id;
    private String type;
    private String attachment;
    private String created_at;
    private String updated_at;

    public int getId() {
        return id;
    }

    public String getRef_id() {
        return ref_id;
    }

    public String getType() {
        return type;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
