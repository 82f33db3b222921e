/*
 * Thin front for the image loader the project names: hands each request on to Universal Image
 * Loader (com.nostra13.universalimageloader), set up once with its default configuration.
 */
package image.loader.api;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaders {

    public static ImageRequestManager forActivity(Activity activity) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
        return new ImageRequestManager(loader);
    }
}
