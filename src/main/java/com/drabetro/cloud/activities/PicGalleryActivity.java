package com.drabetro.cloud.activities;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.views.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image-picking screen: the device's pictures in a grid, newest first. A tap chooses or drops
 * a picture, up to the extra "max" (9 when absent); the title's right button answers the caller
 * with "selectPhotos", the chosen paths in the order chosen, and, when the caller sent its
 * attachments ("mediaList"), those attachments with the dropped pictures taken out and the new
 * ones added at the end (type 2). Pictures chosen before that the device does not list stay chosen.
 */
public class PicGalleryActivity extends BaseActivity {
    private static final int DEFAULT_MAX = 9;

    /**
     * The device's files of the kind this screen shows.
     */
    protected final List<String> paths = new ArrayList<>();
    protected ArrayList<String> selected;
    protected int max;
    protected TitleView titleView;
    private ArrayList<BrokeMediaIndex> mediaList;
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.media_gallery_activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("selectPhotos");
        selected = chosen == null ? new ArrayList<String>() : new ArrayList<>(chosen);
        max = getIntent().getIntExtra("max", DEFAULT_MAX);
        mediaList = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.gallery_title);
        titleView.setTitle(R.string.media_gallery_title);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        doneView = findView(R.id.title_right);
        doneView.setOnClickListener(this);
        GridView grid = findView(R.id.gallery_grid);
        adapter = new GalleryAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(paths.get(position));
            }
        });
        showCount();
    }

    @Override
    protected void afterViewInit() {
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> permList) {
                if (permList.isEmpty()) {
                    load();
                }
            }
        });
        if (checkPerms(new String[]{readPermission()})) {
            load();
        }
    }

    protected Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    protected String readPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * The attachment type of this screen's files.
     */
    protected int mediaType() {
        return 2;
    }

    /**
     * Reads what else the screen keeps of the device's file at the cursor.
     */
    protected void readItem(Cursor cursor, String path) {
    }

    private void load() {
        Cursor cursor = getContentResolver().query(mediaUri(), null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            paths.add(path);
            readItem(cursor, path);
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        if (!selected.remove(path)) {
            if (selected.size() >= max) {
                showToast(getString(R.string.media_gallery_max, max));
                return;
            }
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        doneView.setText(getString(R.string.media_gallery_done, selected.size(), max));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            answer();
        }
    }

    protected void answer() {
        Intent data = new Intent();
        putSelection(data);
        if (mediaList != null) {
            data.putParcelableArrayListExtra("mediaList", withSelection(mediaList));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    protected void putSelection(Intent data) {
        data.putStringArrayListExtra("selectPhotos", selected);
    }

    /**
     * The attachments less those of this screen's type no longer chosen, then the newly chosen.
     */
    private ArrayList<BrokeMediaIndex> withSelection(List<BrokeMediaIndex> media) {
        ArrayList<BrokeMediaIndex> result = new ArrayList<>();
        List<String> added = new ArrayList<>(selected);
        for (BrokeMediaIndex item : media) {
            if (item.getType() != mediaType() || added.remove(item.getPath())) {
                result.add(item);
            }
        }
        for (String path : added) {
            result.add(new BrokeMediaIndex(mediaType(), path));
        }
        return result;
    }

    /**
     * A cell per file: its picture (a video's first frame) and, once chosen, its place in the
     * choice.
     */
    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.media_gallery_item, parent, false);
            String path = paths.get(position);
            Glide.with(PicGalleryActivity.this).load(new File(path)).into((ImageView) view.findViewById(R.id.gallery_item_image));
            TextView check = view.findViewById(R.id.gallery_item_check);
            int index = selected.indexOf(path);
            check.setText(index < 0 ? "" : String.valueOf(index + 1));
            check.setSelected(index >= 0);
            return view;
        }
    }
}
