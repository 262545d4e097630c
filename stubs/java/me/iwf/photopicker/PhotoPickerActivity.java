// A small stand-in for the PhotoPicker library's picker screen (not the library itself): a plain
// list of the picture files in the Pictures and DCIM folders (sub-folders included); tapping a
// row selects it, and when enough are chosen the screen returns their absolute paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Walks the two folders' files itself instead of querying the media store as the real picker does.
 * A tap only adds a path and can never remove one, and the screen finishes with RESULT_OK as soon
 * as the count is reached, with no confirm step.
 */
public class PhotoPickerActivity extends Activity {

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int photoCount;
    private boolean showGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoCount = getIntent().getIntExtra(PhotoPicker.EXTRA_PHOTO_COUNT, 1);
        showGif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);

        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(photos);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setTextSize(16);
        empty.setPadding(32, 32, 32, 32);
        ListView list = new ListView(this);
        root.addView(empty, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, photos));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (!selected.contains(path)) {
                    selected.add(path);
                }
                if (selected.size() >= photoCount) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void findPictures(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                findPictures(f);
                continue;
            }
            String name = f.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || (showGif && name.endsWith(".gif"))) {
                photos.add(f.getAbsolutePath());
            }
        }
    }
}
