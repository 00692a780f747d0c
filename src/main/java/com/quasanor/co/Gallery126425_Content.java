/*
 * Supplies GalleryContent with Gallery126425 as its Up parent, its title string, photo-name array
 * and asset folder.
 */
package com.quasanor.co;

/**
 * Detail screen of {@link Gallery126425}.
 */
public class Gallery126425_Content extends GalleryContent {
    public Gallery126425_Content() {
        super(Gallery126425.class, R.string.Gallery126425_activity_title, R.array.Gallery126425_photo_files,
                "Gallery126425/gallery_737843_542273_126425/");
    }
}
