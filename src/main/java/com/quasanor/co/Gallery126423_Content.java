/*
 * Supplies GalleryContent with Gallery126423 as its Up parent, its title string, photo-name array
 * and asset folder.
 */
package com.quasanor.co;

/**
 * Detail screen of {@link Gallery126423}.
 */
public class Gallery126423_Content extends GalleryContent {
    public Gallery126423_Content() {
        super(Gallery126423.class, R.string.Gallery126423_activity_title, R.array.Gallery126423_photo_files,
                "Gallery126423/gallery_737843_542273_126423/");
    }
}
