/*
 * Supplies GalleryContent with Gallery126426 as its Up parent, its title string, photo-name array
 * and asset folder.
 */
package com.quasanor.co;

/**
 * Detail screen of {@link Gallery126426}.
 */
public class Gallery126426_Content extends GalleryContent {
    public Gallery126426_Content() {
        super(Gallery126426.class, R.string.Gallery126426_activity_title, R.array.Gallery126426_photo_files,
                "Gallery126426/gallery_737843_542273_126426/");
    }
}
