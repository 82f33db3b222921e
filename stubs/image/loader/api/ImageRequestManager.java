/*
 * Thin front for the image loader the project names: load(url).into(view) displays the image at
 * url in view through Universal Image Loader.
 */
package image.loader.api;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageRequestManager {
    private final ImageLoader loader;

    ImageRequestManager(ImageLoader loader) {
        this.loader = loader;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public void into(ImageView view) {
            loader.displayImage(url, view);
        }
    }
}
