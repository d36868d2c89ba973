/*
 * Tests follow each MediaPicker entry point through the screen it starts and back to a Host
 * fragment. The picker call leaves an intent for result on the host's activity, and open builds
 * the named screen from that same intent so its extras arrive. After the test acts on the screen,
 * handBack delivers the finished screen's result code and intent to the activity, which passes
 * them on to Host.onActivityResult. grant and deviceMedia must run before a screen is built, since
 * they set the permissions and media rows it reads.
 */
package com.drabetro.cloud.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.activities.VideoUploadActivity.VideoEntity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.AudioEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each way of adding an attachment, from MediaPicker through its screen back to the fragment
 * that asked, as the ask and consult forms use it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /**
     * Keeps only the latest result; data is stored only for RESULT_OK, so a cancelled screen
     * leaves null and overwrites any earlier answer.
     */
    public static class Host extends Fragment {
        int requestCode;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.data = resultCode == Activity.RESULT_OK ? data : null;
        }
    }

    private static Host host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        // commitNow attaches the fragment at once, so requireActivity works as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        return host;
    }

    private static <T extends Activity> T open(IntentForResult started, Class<T> screen) {
        // Fails if MediaPicker started a different screen than the one expected.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /**
     * Hands the finished screen's answer to the host, as the system does.
     */
    private static void handBack(Host host, IntentForResult started, Activity screen) {
        // The screen must have finished itself, as tapping its done button does, before its answer
        // is handed back.
        assertTrue(screen.isFinishing());
        // The result is matched to the started intent, so the activity routes it to Host with the
        // request code MediaPicker used.
        shadowOf(host.requireActivity()).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void grant(String permission) {
        // Granted on the application, so permission checks from any screen built afterwards pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /**
     * The device's media store holding these pictures and these videos (7 s each).
     */
    private static void deviceMedia(final List<String> images, final List<String> videos) {
        // This provider is registered under the MediaStore authority and answers every query with
        // the same rows, whatever the projection, selection or order; its other operations do
        // nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION});
                // Queries on the external video URI get the videos and every other URI gets the
                // images; each row holds its path in DATA and 7000 in DURATION, which is why a
                // picked device video comes back with duration 7000.
                for (String path : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : images) {
                    cursor.addRow(new Object[]{path, 7000});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    private static String mark(GridView grid, int position) {
        // Builds a fresh cell view for the position to read its check text: empty when unchosen,
        // otherwise the order in which it was chosen, such as 1 or 2.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.gallery_item_check)).getText().toString();
    }

    private static String done(Activity screen) {
        // The done button's label shows the chosen count and the limit, as in 完成(2/9).
        return ((TextView) screen.findViewById(R.id.title_right)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<BrokeMediaIndex> media(Intent data) {
        return (List<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
    }

    private static String describe(List<BrokeMediaIndex> media) {
        StringBuilder text = new StringBuilder();
        for (BrokeMediaIndex item : media) {
            // Each entry becomes type:path, separated by spaces. In these tests 2 marks pictures,
            // 3 audio and 4 videos, so a voice note followed by c.jpg reads 3:/rec/voice.m4a
            // 2:/dcim/c.jpg.
            text.append(item.getType()).append(':').append(item.getPath()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void picturesChosenInTheGalleryComeBackToTheCaller() {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        deviceMedia(Arrays.asList("/dcim/a.jpg", "/dcim/b.jpg", "/dcim/c.jpg"), new ArrayList<String>());
        Host host = host();
        // The caller already holds a voice note, which must stay first in the returned mediaList
        // while the caller's own list keeps its single entry.
        ArrayList<BrokeMediaIndex> media = new ArrayList<>(Arrays.asList(new BrokeMediaIndex(3, "/rec/voice.m4a", 4)));

        MediaPicker.pickImageFromFragment(host, new ArrayList<String>(), media, false);
        IntentForResult started = shadowOf(host.requireActivity()).getNextStartedActivityForResult();
        PicGalleryActivity gallery = open(started, PicGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Taps c (position 2) before a (position 0), so c is marked 1, a is marked 2 and b stays
        // empty; the label reads 2 chosen of a limit of 9.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        assertEquals("2", mark(grid, 0));
        assertEquals("", mark(grid, 1));
        assertEquals("1", mark(grid, 2));
        assertEquals("完成(2/9)", done(gallery));
        gallery.findViewById(R.id.title_right).performClick();
        handBack(host, started, gallery);

        assertEquals(MediaPicker.REQUEST_SELECT_IMAGE, host.requestCode);
        // Picture paths come back in tap order, not grid order, and are appended after the voice
        // note in mediaList.
        assertEquals(Arrays.asList("/dcim/c.jpg", "/dcim/a.jpg"), host.data.getStringArrayListExtra("selectPhotos"));
        assertEquals("3:/rec/voice.m4a 2:/dcim/c.jpg 2:/dcim/a.jpg", describe(media(host.data)));
        assertEquals(1, media.size());
    }

    @Test
    public void galleryWaitsForItsPermissionKeepsToMaxAndDropsWhatIsUnchosen() {
        // No read permission is granted yet, so the gallery must ask for READ_MEDIA_IMAGES and
        // show no cells until the answer arrives.
        deviceMedia(Arrays.asList("/dcim/a.jpg", "/dcim/b.jpg"), new ArrayList<String>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicGalleryActivity.class);
        intent.putExtra("max", 2);
        // The camera photo x is chosen but not (yet) in the device's list.
        intent.putStringArrayListExtra("selectPhotos", new ArrayList<>(Arrays.asList("/app/x.jpg", "/dcim/a.jpg")));
        intent.putExtra("mediaList", new ArrayList<>(Arrays.asList(new BrokeMediaIndex(2, "/app/x.jpg"),
                new BrokeMediaIndex(4, "/dcim/v.mp4"), new BrokeMediaIndex(2, "/dcim/a.jpg"))));
        PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, grid.getAdapter().getCount());
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        // Request code 100 with a result of 0, which is PackageManager.PERMISSION_GRANTED; the
        // gallery then loads its two device pictures.
        gallery.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{0});
        assertEquals(2, grid.getAdapter().getCount());

        // With max 2 and both x and a already chosen, a tap on b shows the limit toast and leaves
        // b unmarked. Unchoosing a at position 0 frees a place, so b then fits, giving 2/2.
        grid.performItemClick(null, 1, 1);
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
        assertEquals("", mark(grid, 1));
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("完成(2/2)", done(gallery));
        gallery.findViewById(R.id.title_right).performClick();

        Intent result = shadowOf(gallery).getResultIntent();
        // x stays although it is not in the device list, a is dropped from both lists and b is
        // appended, while the video entry keeps its place in mediaList.
        assertEquals(Arrays.asList("/app/x.jpg", "/dcim/b.jpg"), result.getStringArrayListExtra("selectPhotos"));
        assertEquals("2:/app/x.jpg 4:/dcim/v.mp4 2:/dcim/b.jpg", describe(media(result)));
    }

    @Test
    public void videoChosenFromTheDeviceComesBackAsVideoEntity() {
        grant(Manifest.permission.READ_MEDIA_VIDEO);
        deviceMedia(new ArrayList<String>(), Arrays.asList("/dcim/v1.mp4", "/dcim/v2.mp4"));
        Host host = host();
        // v0 is already chosen with 3000 ms and is not among the device rows; tapping position 1
        // adds v2, and the label counts both against a limit of 3.
        ArrayList<VideoEntity> videos = new ArrayList<>(Arrays.asList(new VideoEntity("/dcim/v0.mp4", 3000)));
        ArrayList<BrokeMediaIndex> media = new ArrayList<>(Arrays.asList(new BrokeMediaIndex(4, "/dcim/v0.mp4")));

        // With the fourth argument false the screen lists device videos; the camera test passes
        // true, and the screen starts the camera instead.
        MediaPicker.pickVideoFromFragment(host, videos, media, false, true);
        IntentForResult started = shadowOf(host.requireActivity()).getNextStartedActivityForResult();
        VideoUploadActivity screen = open(started, VideoUploadActivity.class);
        GridView grid = screen.findViewById(R.id.gallery_grid);
        grid.performItemClick(null, 1, 1);
        assertEquals("完成(2/3)", done(screen));
        screen.findViewById(R.id.title_right).performClick();
        handBack(host, started, screen);

        assertEquals(MediaPicker.REQUEST_SELECT_VIDEO, host.requestCode);
        List<VideoEntity> list = host.data.getParcelableArrayListExtra("list");
        assertEquals(2, list.size());
        assertEquals("/dcim/v0.mp4", list.get(0).getPath());
        // v0 keeps the duration it came with, while v2 takes 7000 from the provider's DURATION
        // column.
        assertEquals(3000, list.get(0).getDuration());
        assertEquals("/dcim/v2.mp4", list.get(1).getPath());
        assertEquals(7000, list.get(1).getDuration());
        assertEquals("4:/dcim/v0.mp4 4:/dcim/v2.mp4", describe(media(host.data)));
    }

    @Test
    public void videoRecordedWithTheCameraComesBackAsVideoEntityUnlessCancelled() {
        grant(Manifest.permission.CAMERA);
        Host host = host();
        // Runs an accepted and then a cancelled recording through the same host; Host replaces its
        // data each round, so the cancelled round cannot see the first round's result.
        for (int cameraResult : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            MediaPicker.pickVideoFromFragment(host, new ArrayList<VideoEntity>(), new ArrayList<BrokeMediaIndex>(), true, true);
            IntentForResult started = shadowOf(host.requireActivity()).getNextStartedActivityForResult();
            VideoUploadActivity screen = open(started, VideoUploadActivity.class);
            IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
            // The camera is given an output Uri and answers with a null intent, so the screen
            // cannot take the path from the camera's reply; the path checked below lies under
            // AppConfig.IMAGE_FLODER_PATH and ends in .mp4.
            assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            shadowOf(screen).receiveResult(camera.intent, cameraResult, null);
            handBack(host, started, screen);

            if (cameraResult == Activity.RESULT_OK) {
                List<VideoEntity> list = host.data.getParcelableArrayListExtra("list");
                assertEquals(1, list.size());
                String path = list.get(0).getPath();
                assertTrue(path, path.startsWith(AppConfig.IMAGE_FLODER_PATH) && path.endsWith(".mp4"));
                assertEquals("4:" + path, describe(media(host.data)));
            } else {
                assertNull(host.data);
            }
        }
    }

    @Test
    public void audioRecordedComesBackWithItsPathAndSeconds() {
        Host host = host();
        // No microphone permission has been granted at this point.
        MediaPicker.startAudioRecord(host, new ArrayList<AudioEntity>(), new ArrayList<BrokeMediaIndex>(), true);
        IntentForResult started = shadowOf(host.requireActivity()).getNextStartedActivityForResult();
        BrokeAudioRecordActivity screen = open(started, BrokeAudioRecordActivity.class);
        TextView button = screen.findViewById(R.id.audio_record_button);
        TextView time = screen.findViewById(R.id.audio_record_time);

        // Without the microphone it only asks for it.
        button.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("开始录音", button.getText().toString());
        grant(Manifest.permission.RECORD_AUDIO);
        // Once the grant result arrives, the screen starts at once and the button switches to its
        // stop label.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertEquals("停止并使用", button.getText().toString());
        // 5.5 s of main-looper time moves the timer to 00:05, since it shows whole seconds; the
        // next tap stops and returns the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05", time.getText().toString());
        button.performClick();
        handBack(host, started, screen);

        // 102 is the request code the audio screen's result arrives with, and time holds the 5
        // recorded seconds.
        assertEquals(102, host.requestCode);
        assertEquals(5, host.data.getIntExtra("time", 0));
        assertTrue(host.data.getStringExtra("path").endsWith(".m4a"));
    }
}
