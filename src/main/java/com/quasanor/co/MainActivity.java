/*
 * Lists the galleries by title in a ListView built in code and starts the tapped gallery's screen.
 * GALLERIES and TITLES are parallel arrays read by the same index, so they must keep the same
 * length and order.
 */
package com.quasanor.co;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final Class<?>[] GALLERIES = {
            Gallery126423.class, Gallery126424.class, Gallery126425.class, Gallery126426.class};
    private static final int[] TITLES = {
            R.string.Gallery126423_activity_title, R.string.Gallery126424_activity_title,
            R.string.Gallery126425_activity_title, R.string.Gallery126426_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are resolved once, and row i shows TITLES[i].
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes GALLERIES directly; for example, row 2 opens Gallery126425.
        ActivityLauncher.start(this, new Intent(this, GALLERIES[position]));
    }
}
