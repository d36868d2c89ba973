/*
 * Reuses the image-picking screen for videos by overriding its query source, read permission,
 * attachment type and result, and adds a recording path. Lengths come from the caller's list, from
 * each listed row through readItem, or from a recording's file. They are kept by path so
 * putSelection can pair each chosen path with its length. In recording mode afterViewInit asks for
 * the camera permission, record starts the camera app writing to a new file, and onActivityResult
 * adds that file and answers at once. recordPath is saved with the instance state so a recreated
 * screen neither records twice nor loses the file.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks videos for a post. With the extra "isRecord" the device's camera records one into the
 * app's folder and it is taken at once; else the device's videos are listed to choose from, as
 * the image-picking screen lists pictures, up to "videoCount" (3 when absent). Answers with
 * "list", the chosen videos (the caller's "list" with the changes), and, when the caller sent its
 * attachments ("mediaList"), those with the videos' changes (type 4).
 */
public class VideoUploadActivity extends PicGalleryActivity {
    /**
     * Request code that picks out the camera app's result in onActivityResult.
     */
    private static final int REQUEST_RECORD = 1;
    /**
     * Length in milliseconds of each video the screen knows.
     */
    private final Map<String, Long> durations = new HashMap<>();
    private String recordPath;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // After a recreate the recording's path comes back here, so afterViewInit does not start
        // another recording and onActivityResult still knows the file.
        if (savedInstanceState != null) {
            recordPath = savedInstanceState.getString("recordPath");
        }
        // Videos chosen earlier are added after any paths from "selectPhotos" read by the parent.
        // Their lengths are kept because the device's list may not contain them.
        ArrayList<VideoEntity> videos = getIntent().getParcelableArrayListExtra("list");
        if (videos != null) {
            for (VideoEntity video : videos) {
                selected.add(video.getPath());
                durations.put(video.getPath(), video.getDuration());
            }
        }
        // Replaces the limit the parent read from "max"; with no "videoCount" the limit is 3.
        max = getIntent().getIntExtra("videoCount", 3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("recordPath", recordPath);
    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setTitle(R.string.media_video_title);
    }

    @Override
    protected void afterViewInit() {
        if (!getIntent().getBooleanExtra("isRecord", false)) {
            super.afterViewInit();
            return;
        }
        if (recordPath != null) {
            return;
        }
        // An empty list from the permission callback means every requested permission was granted.
        // A refusal closes the screen, since recording mode never loads a list to fall back to.
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> permList) {
                if (permList.isEmpty()) {
                    record();
                } else {
                    finish();
                }
            }
        });
        if (checkPerms(new String[]{CAMERA_PERM})) {
            record();
        }
    }

    private void record() {
        // With the limit already reached no recording starts; e.g. three videos passed in under
        // the default limit of 3 show the limit message and close.
        if (selected.size() >= max) {
            showToast(getString(R.string.media_gallery_max, max));
            finish();
            return;
        }
        // The file is named by the current time in milliseconds inside the app's folder, whose
        // directories are made first. The camera app writes to it through a FileProvider URI with
        // write permission granted.
        File file = new File(AppConfig.IMAGE_FLODER_PATH + System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        recordPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        // A cancelled or failed recording closes without setResult, so the caller receives
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        selected.add(recordPath);
        durations.put(recordPath, recordedDuration(recordPath));
        answer();
    }

    /**
     * Reads the file's length in milliseconds. A missing duration tag or an error while reading
     * gives 0, and the retriever is released either way, with any release error ignored.
     */
    private static long recordedDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String readPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    protected int mediaType() {
        return 4;
    }

    @Override
    protected void readItem(Cursor cursor, String path) {
        // Fills the length map while load walks the cursor, so each listed video has its length
        // before it can be chosen.
        durations.put(path, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)));
    }

    @Override
    protected void putSelection(Intent data) {
        // Each chosen path becomes an entry, in the order chosen; a path whose length was never
        // learned gets 0.
        ArrayList<VideoEntity> list = new ArrayList<>();
        for (String path : selected) {
            Long duration = durations.get(path);
            list.add(new VideoEntity(path, duration == null ? 0 : duration));
        }
        data.putParcelableArrayListExtra("list", list);
    }

    /**
     * A chosen video: its local path and its length in milliseconds.
     */
    public static class VideoEntity implements Parcelable {
        private final String path;
        private final long duration;

        public VideoEntity(String path, long duration) {
            this.path = path;
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }

        public long getDuration() {
            return duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order, path then length, must match the order createFromParcel reads them.
            dest.writeString(path);
            dest.writeLong(duration);
        }

        public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel source) {
                return new VideoEntity(source.readString(), source.readLong());
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };
    }
}
