/*
 * Collects a consultation question: title and content text, attached photos, audio clips and
 * videos, a picked location and a public/hidden flag. It hands them to a caller as a
 * ConsultUploadFileEntity. The attachment buttons open pickers through MediaPicker or start
 * preview activities for a result, and onActivityResult then updates the per-kind lists
 * (imageList, audioList, videoList) along with the combined mediaList that the grid adapter shows.
 * Text watchers and onTabResumeFragment report to a SubmitStateListener whether title and content
 * are both non-empty. submitConsult first sends the text to a sensitive-word check and fills the
 * entity and calls back only when that request succeeds.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.consult.adapter.MediaAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.activities.NewsBrokeMapActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeVideoActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.navigation.CommentUtils;
import com.drabetro.cloud.navigation.MediaPicker;
import com.drabetro.cloud.consult.activity.ConsultPlayAudioActivity;
import com.drabetro.cloud.consult.listener.SubmitStateListener;
import com.drabetro.cloud.consult.listener.UploadCallback;
import com.drabetro.cloud.consult.utils.SelectDialogUtil;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.listener.OnLoadMoreListener;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题描述填写（标题、内容输入及附件选择）
 */
public class QuestionFillFragment extends BaseFragment implements OnLoadMoreListener {
    /**
     * Read from the "isConsult" argument in initData; stays false when the fragment has no
     * arguments.
     */
    private boolean consultMode;
    protected TextView picIcon, audioIcon, videoIcon, locationIcon;
    protected TextView locationText, editType, editTypeIcon;
    protected EditText titleInput, contentInput;
    protected RecyclerView mediaRecycler;
    /**
     * The coordinates are kept as strings: afterViewInit sets them from the cached location or to
     * "360", and a map result replaces them, with an empty value becoming "0".
     */
    protected String longitude, latitude, submitAddress;
    /**
     * Toggled between 0 and 1 by toggleSecede: 1 pairs with the hide_problem label and 0 with
     * public_problem. It starts at 0.
     */
    protected int secede;

    /**
     * Paths of the attached photos; each one also has a type-2 entry in mediaList, and the preview
     * screen is opened with this list.
     */
    protected ArrayList<String> imageList;
    //所有文件集合，照片，音频，视频
    protected ArrayList<BrokeMediaIndex> mediaList;
    /**
     * The "position" extra returned with request 106 indexes this list, matching the index that
     * indexOfVideo sent when the preview was opened.
     */
    protected ArrayList<VideoUploadActivity.VideoEntity> videoList;
    /**
     * The "position" extra returned with request 105 indexes this list, as computed by
     * indexOfAudio.
     */
    protected List<AudioEntity> audioList;

    /**
     * Set to this in initData; activities are started through it so that their results come back
     * to this fragment's onActivityResult.
     */
    protected Fragment hostFragment;
    private TencentLocation currentLocation;
    /**
     * Either supplied through setUploadEntity or created lazily by submitConsult; it is then
     * reused for later submissions and kept in step by toggleSecede.
     */
    private ConsultUploadFileEntity uploadEntity;
    protected MediaAdapter mediaAdapter;
    private SubmitStateListener validityListener;
    /**
     * The last result of hasRequiredInput; it is only updated while a validity listener is set.
     */
    public boolean contentValid;

    public void setUploadEntity(ConsultUploadFileEntity uploadEntity) {
        this.uploadEntity = uploadEntity;
    }

    public ConsultUploadFileEntity getUploadEntity() {
        return this.uploadEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_fill_question_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            consultMode = getArguments().getBoolean("isConsult", false);
        }
        hostFragment = this;
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        imageList = new ArrayList<>();
        mediaList = new ArrayList<>();
        // The location is read once here and used later by afterViewInit; later location updates
        // do not change this snapshot.
        currentLocation = LocationUtils.getInstance().getLocation();
    }

    @Override
    protected void initView(View view) {
        picIcon = (TextView) findView(R.id.pic_icon);
        audioIcon = (TextView) findView(R.id.audio_icon);
        videoIcon = (TextView) findView(R.id.video_icon);
        picIcon.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, picIcon, R.string.text_icon_broke_edit_image);
        BgTool.setTextColorAndIcon(currentActivity, audioIcon, R.string.text_icon_comment_microphone);
        BgTool.setTextColorAndIcon(currentActivity, videoIcon, R.string.text_icon_broke_edit_video);
        findView(R.id.location_layout).setOnClickListener(this);
        locationIcon = (TextView) findView(R.id.location_icon);
        BgTool.setTextColorAndIcon(currentActivity, locationIcon, R.string.text_icon_comment_location);
        locationText = (TextView) findView(R.id.location_text);
        findView(R.id.ll_edit_type).setOnClickListener(this);
        editType = (TextView) findView(R.id.edit_type);
        editTypeIcon = (TextView) findView(R.id.edit_type_icon);
        BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_public);
        titleInput = (EditText) findView(R.id.et_title);
        contentInput = (EditText) findView(R.id.et_content);
        mediaRecycler = (RecyclerView) findView(R.id.recycler_view);
        // Three columns per row; with nested scrolling off, the grid moves with its scrolling
        // parent.
        GridLayoutManager layoutManager = new GridLayoutManager(currentActivity, 3);
        mediaRecycler.setLayoutManager(layoutManager);
        mediaRecycler.setNestedScrollingEnabled(false);
        mediaAdapter = new MediaAdapter(currentActivity, mediaRecycler);
        // The adapter holds this list object, so whenever onActivityResult replaces mediaList it
        // must call setList again.
        mediaAdapter.setList(mediaList);
        mediaAdapter.setOnItemClickListener(this);
        mediaRecycler.setAdapter(mediaAdapter);
    }

    @Override
    protected void afterViewInit() {
        // Registers the callback that resumes a pending photo or video capture once the permission
        // request returns.
        setPermissionCallback(permissionCallback);
        // Both fields share one watcher class, so a change in either one re-checks both for the
        // submit state.
        titleInput.addTextChangedListener(new InputTextWatcher(titleInput));
        contentInput.addTextChangedListener(new InputTextWatcher(contentInput));
        if (currentLocation != null) {
            longitude = "" + currentLocation.getLongitude();
            latitude = "" + currentLocation.getLatitude();
            // Each address part that reads "Unknown" becomes empty before joining, so for parts A,
            // B, "Unknown", C, "" the address is "ABC".
            String provinceStr = "Unknown".equals(currentLocation.getProvince()) ? "" : currentLocation.getProvince();
            String cityStr = "Unknown".equals(currentLocation.getCity()) ? "" : currentLocation.getCity();
            String districtStr = "Unknown".equals(currentLocation.getDistrict()) ? "" : currentLocation.getDistrict();
            String streetStr = "Unknown".equals(currentLocation.getStreet()) ? "" : currentLocation.getStreet();
            String streetNoStr = "Unknown".equals(currentLocation.getStreetNo()) ? "" : currentLocation.getStreetNo();
            submitAddress = new StringBuilder().append(provinceStr).append(cityStr).append(districtStr).append(streetStr).append(streetNoStr).toString();
            locationText.setText(submitAddress);
        } else {
            // With no cached location both coordinates are "360", submitAddress stays null and the
            // label prompts the user to add a location.
            longitude = "360";
            latitude = "360";
            locationText.setText(R.string.add_location);
        }
    }

    public void submitConsult(final UploadCallback callback) {
        // Title and content are joined with three spaces only for the sensitive-word check; the
        // entity receives the two trimmed values separately.
        String content = titleInput.getText().toString().trim() + "   " + contentInput.getText().toString().trim();
        CTMediaCloudRequest.getInstance().isContainSensitiveWord(content, ReplySensitive.class, new ErrorInfoSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object result) {
                ReplySensitive sensitive = (ReplySensitive) result;
                // A missing entity is created here and kept in the field, so a later submit or
                // toggle works on the same object.
                if (uploadEntity == null) {
                    uploadEntity = new ConsultUploadFileEntity();
                }
                // The media list is always set, so an empty mediaList also replaces any list
                // already on a reused entity.
                if (mediaList != null) {
                    uploadEntity.setMediaList(mediaList);
                }
                // The fields are read again when the response arrives, so any edits made while the
                // check ran are included.
                uploadEntity.setTitle(titleInput.getText().toString().trim());
                uploadEntity.setContent(contentInput.getText().toString().trim());
                uploadEntity.setSubmit_address(submitAddress);
                uploadEntity.setSecede(secede);
                // Without a callback the entity is still filled in, but no one is notified.
                if (callback != null) {
                    callback.onSubmit(uploadEntity);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the entity is left as it was and the callback is not invoked.
                CommentUtils.handleError(currentActivity, error);
            }
        });
    }

    /**
     * 标题和内容是否都有内容
     *
     * @return true：都有；false：有一个无
     */
    private boolean hasRequiredInput() {
        // Trimming makes whitespace-only input count as empty.
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_icon:
                choosePhoto();
                break;
            case R.id.video_icon:
                chooseVideo();
                break;
            case R.id.audio_icon:
                // Audio goes straight to recording without a choice dialog; its result arrives as
                // REQUEST_SELECT_AUDIO.
                MediaPicker.startAudioRecord(hostFragment, audioList, mediaList, true);
                break;
            case R.id.ll_edit_type:
                toggleSecede();
                break;
            case R.id.location_layout:
                Intent intent = new Intent(currentActivity, NewsBrokeMapActivity.class);
                // Request code 333 matches the map case in onActivityResult, which reads lng, lat
                // and address.
                hostFragment.startActivityForResult(intent, 333);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }

    protected void toggleSecede() {
        if (secede == 0) {
            secede = 1;
            editType.setText(R.string.hide_problem);
            BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_no_public);
        } else {
            secede = 0;
            editType.setText(R.string.public_problem);
            BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_public);
        }
        // This keeps an already built entity in step; when there is none, secede is copied later
        // by submitConsult.
        if (uploadEntity != null) {
            uploadEntity.setSecede(secede);
        }
    }

    protected void chooseVideo() {
        SelectDialogUtil.showSelectDialog(currentActivity, getString(R.string.shooting),
                getString(R.string.select_from_album), true, new SelectDialogUtil.SelectDialogListener() {

                    @Override
                    public void onSelect(int position) {
                        // Position 0 (the first option, labelled shooting) sets the flag passed to
                        // MediaPicker; pendingSource 1 makes the permission callback start video
                        // capture after a grant.
                        videoFrontCamera = position == 0;
                        pendingSource = 1;
                        MediaPicker.pickVideoFromFragment(hostFragment, videoList, mediaList, videoFrontCamera, true);
                    }
                });
    }

    private boolean photoFrontCamera;
    private boolean videoFrontCamera;
    //0：照片；1：视频
    private int pendingSource;
    BaseFragment.PermissionCallback permissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPermission) {
            // An empty denied list means the permissions were granted, so the action recorded by
            // choosePhoto (0) or chooseVideo (1) is launched now.
            if (deniedPermission.size() == 0) {
                if (pendingSource == 0) {
                    MediaPicker.launchImageCaptureFromFragment(hostFragment, imageList, mediaList, photoFrontCamera);
                } else if (pendingSource == 1) {
                    MediaPicker.startVideoUploadFromFragment(hostFragment, videoList, mediaList, videoFrontCamera, true);
                }
                return;
            }

            // Only the first denied permission is checked; when the platform says no rationale
            // should be shown, the camera dialog appears, and its positive button only dismisses
            // it.
            boolean isForbidden = !ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, deniedPermission.get(0));
            if (isForbidden) {
                ActivityUtils.showPermDialog(currentActivity, R.string.camera_perm_dialog_msg,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {
                            }
                        });
            }
        }
    };

    protected void choosePhoto() {
        SelectDialogUtil.showSelectDialog(currentActivity, getString(R.string.platform_take_photo),
                getString(R.string.select_from_album), true, new SelectDialogUtil.SelectDialogListener() {

                    @Override
                    public void onSelect(int position) {
                        // Position 0 (the first option, take photo) sets the flag; pendingSource 0
                        // makes the permission callback launch photo capture after a grant.
                        photoFrontCamera = position == 0;
                        pendingSource = 0;
                        MediaPicker.pickImageFromFragment(hostFragment, imageList, mediaList, photoFrontCamera);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves every list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MediaPicker.REQUEST_SELECT_VIDEO://video
                    if (data == null) {
                        return;
                    }
                    // The video picker returns both lists whole; mediaList is replaced by a new
                    // object, so the adapter is pointed at it again.
                    videoList = data.getParcelableArrayListExtra("list");
                    mediaList = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                    mediaAdapter.setList(mediaList);
                    break;
                case MediaPicker.REQUEST_SELECT_AUDIO://audio
                    if (data == null) {
                        return;
                    }
                    AudioEntity audio = new AudioEntity();
                    audio.setAudioTime(data.getIntExtra("time", 0));
                    audio.setPath(data.getStringExtra("path"));
                    audioList.add(audio);
                    // Type 3 marks audio; the item is appended at the end, which is why the
                    // inserted position is size minus 1.
                    mediaList.add(new BrokeMediaIndex(3, audio.getPath(), audio.getAudioTime()));
                    mediaAdapter.notifyItemInserted(mediaList.size() - 1);
                    break;
                case MediaPicker.REQUEST_PHOTO://image
                    // The camera saved to AppConfig.IMAGE_FLODER_PATH plus MediaPicker.imagePath;
                    // that same path is added to both lists as a type-2 entry.
                    MediaUtils.afterCamera(currentActivity, AppConfig.IMAGE_FLODER_PATH + MediaPicker.imagePath);
                    imageList.add(AppConfig.IMAGE_FLODER_PATH + MediaPicker.imagePath);
                    mediaList.add(new BrokeMediaIndex(2, AppConfig.IMAGE_FLODER_PATH + MediaPicker.imagePath));
                    mediaAdapter.notifyItemInserted(mediaList.size() - 1);
                    break;
                case MediaPicker.REQUEST_SELECT_IMAGE://照片选择或预览后返回
                    if (data == null) {
                        return;
                    }
                    // imageList keeps its object and only its contents are swapped; mediaList,
                    // however, is replaced and re-set on the adapter.
                    imageList.clear();
                    imageList.addAll(data.getStringArrayListExtra("selectPhotos"));
                    mediaList = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                    mediaAdapter.setList(mediaList);
                    break;
                case 105://查看或删除语音
                    if (data == null) {
                        return;
                    }
                    // The path is read before the removal so that the matching mediaList entry can
                    // still be found; a missing position extra defaults to 0.
                    String path = audioList.get(data.getIntExtra("position", 0)).getPath();
                    audioList.remove(data.getIntExtra("position", 0));
                    removeMediaByPath(path);
                    break;
                case 106://查看或删除视频
                    if (data == null) {
                        return;
                    }
                    String videoPath = videoList.get(data.getIntExtra("position", 0)).getPath();
                    videoList.remove(data.getIntExtra("position", 0));
                    removeMediaByPath(videoPath);
                    break;
                // Coordinates default to "0" when the map returns none, and the label changes only
                // when the resulting address is non-empty.
                case 333://地图
                    if (data == null) {
                        return;
                    }
                    longitude = TextUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
                    latitude = TextUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
                    // If the map returns no address, the previous submit address is kept.
                    submitAddress = TextUtils.isEmpty(data.getStringExtra("address")) ? submitAddress : data.getStringExtra("address");
                    if (!TextUtils.isEmpty(submitAddress)) {
                        locationText.setText(submitAddress);
                    }
                    break;
            }
        }
    }

    /**
     * Scans from the end and removes the last entry whose path matches, ignoring case; for [a, b,
     * b] and path "B", index 2 is removed and the adapter is told about that index.
     */
    private void removeMediaByPath(String path) {
        int mediaIndex = -1;
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            if (path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                mediaIndex = i;
                break;
            }
        }
        mediaList.remove(mediaIndex);
        mediaAdapter.notifyItemRemoved(mediaIndex);
    }

    public void setValidityListener(SubmitStateListener l) {
        this.validityListener = l;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (mediaAdapter == null) {
            return;
        }
        // An empty or missing adapter list makes the click do nothing.
        if (mediaAdapter.getList() != null && mediaAdapter.getList().size() > 0) {
            BrokeMediaIndex media = mediaAdapter.getList().get(position);
            Intent intent = null;
            // Type 3 opens the audio player (result 105) and type 4 the video player (result 106);
            // any other type opens the photo preview with imageList, the clicked photo's index and
            // the full mediaList.
            switch (media.getType()) {
                default:
                    intent = new Intent(currentActivity, PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", imageList);
                    intent.putExtra("index", indexOfImage(media.getPath()));
                    intent.putExtra("isFromNewsBrokeEdit", true);
                    intent.putExtra("mediaList", mediaList);
                    hostFragment.startActivityForResult(intent, 104);
                    AnimationUtil.setActivityAnimation(currentActivity, 0);
                    break;
                case 3:
                    intent = new Intent(currentActivity, ConsultPlayAudioActivity.class);
                    intent.putExtra("position", indexOfAudio(media.getPath()));
                    intent.putExtra("path", media.getPath());
                    intent.putExtra("time", media.getAudioTime());
                    hostFragment.startActivityForResult(intent, 105);
                    AnimationUtil.setActivityAnimation(currentActivity, 0);
                    break;
                case 4:
                    intent = new Intent(currentActivity, NewsBrokeVideoActivity.class);
                    intent.putExtra("position", indexOfVideo(media.getPath()));
                    intent.putExtra("path", media.getPath());
                    hostFragment.startActivityForResult(intent, 106);
                    AnimationUtil.setActivityAnimation(currentActivity, 0);
                    break;
            }
        }
    }

    /**
     * Returns the first case-insensitive match, or 0 when the list is null, the path is empty or
     * nothing matches; for [a, b] and "B" it returns 1.
     */
    private int indexOfImage(String path) {
        if (imageList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int index = 0; index < imageList.size(); index++) {
            if (imageList.get(index).equalsIgnoreCase(path)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Works like indexOfImage but compares each AudioEntity's path; an unmatched path gives 0.
     */
    private int indexOfAudio(String path) {
        if (audioList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int index = 0; index < audioList.size(); index++) {
            if (audioList.get(index).getPath().equalsIgnoreCase(path)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Works like indexOfImage but compares each VideoEntity's path; an unmatched path gives 0.
     */
    private int indexOfVideo(String path) {
        if (videoList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int index = 0; index < videoList.size(); index++) {
            if (videoList.get(index).getPath().equalsIgnoreCase(path)) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(200, permissions, grantResults);
    }

    @Override
    public void onTabResumeFragment() {
        // Returning to this tab re-checks the inputs, so the host's submit state follows text that
        // changed while the tab was away.
        super.onTabResumeFragment();
        if (validityListener != null) {
            contentValid = hasRequiredInput();
            validityListener.onSubmitStateChanged(contentValid);
        }
    }

    /**
     * There is one watcher per EditText; watchedView tells title from content, so only the title
     * triggers the length notice.
     */
    private class InputTextWatcher implements TextWatcher {
        private EditText watchedView;

        private InputTextWatcher(EditText view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            // The notice shows only when the title's length after a change is exactly 25, so it
            // fires on reaching that length and not on each later change.
            if (watchedView.getId() == R.id.et_title && content.length() == 25) {
                ToastUtils.show(currentActivity, R.string.text_size_notice);
            }
            // Any change in either field re-evaluates both fields and reports the result,
            // including a change back to false when a field is cleared.
            if (validityListener != null) {
                contentValid = hasRequiredInput();
                validityListener.onSubmitStateChanged(contentValid);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
        }
    }
}
