/*
 * Shows one full-size asset photo, chosen by the "index_position" extra; Up leads back to the
 * gallery. Each subclass passes the gallery class, title, photo-name array and asset folder.
 * onCreate joins the folder and the chosen name and loads the result through BitmapCache.
 */
package com.quasanor.co;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of a gallery: the full-size photo at the tapped position ("index_position").
 */
public abstract class GalleryContent extends AndromoActivity {
    private final Class<?> gallery;
    private final int titleId;
    private final int photoFilesId;
    private final String assetFolder;

    protected GalleryContent(Class<?> gallery, int titleId, int photoFilesId, String assetFolder) {
        this.gallery = gallery;
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The gallery is the only parent name, so Up from here returns to that gallery's grid.
        return new String[]{gallery.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // A missing extra shows the first photo.
        int position = getIntent().getIntExtra("index_position", 0);
        // The folder ends in a slash; for example, index 2 gives the folder followed by the
        // array's third name.
        String assetPath = assetFolder + getResources().getStringArray(photoFilesId)[position];
        ImageView photo = findViewById(R.id.photo);
        // The tag names the path the view awaits, because ImageLoadCallback applies only a
        // drawable whose path equals it.
        photo.setTag(assetPath);
        BitmapDrawable drawable = BitmapCache.getInstance(this).loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit, clearing the tag stops any later callback from replacing the image
            // shown.
            photo.setTag(null);
        }
    }
}
