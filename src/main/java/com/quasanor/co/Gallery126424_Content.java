/*
 * Supplies GalleryContent with Gallery126424 as its Up parent, its title string, photo-name array
 * and asset folder.
 */
package com.quasanor.co;

/**
 * Detail screen of {@link Gallery126424}.
 */
public class Gallery126424_Content extends GalleryContent {
    public Gallery126424_Content() {
        super(Gallery126424.class, R.string.Gallery126424_activity_title, R.array.Gallery126424_photo_files,
                "Gallery126424/gallery_737843_542273_126424/");
    }
}
