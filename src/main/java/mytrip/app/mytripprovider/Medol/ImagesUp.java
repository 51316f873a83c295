package mytrip.app.mytripprovider.Medol;

import android.net.Uri;

import java.io.File;

/**
 * A place picture: either on the server (id and path) or picked on the device (uri and file).
 */
public class ImagesUp {
    private String id;
    private String images;
    private Uri uri;
    private File imageFile;

    public ImagesUp(String id, String images) {
        this.id = id;
        this.images = images;
    }

    public ImagesUp(Uri uri, File imageFile) {
        this.uri = uri;
        this.imageFile = imageFile;
    }

    public String getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public Uri getUri() {
        return uri;
    }

    public File getImageFile() {
        return imageFile;
    }
}
