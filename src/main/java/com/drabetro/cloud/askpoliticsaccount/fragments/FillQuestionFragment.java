/*
 * Collects a question's title, body, public-or-hidden choice and image attachments, saves the
 * draft to preferences, and uploads the images one at a time. Text edits pass through
 * ReplyTextWatcher, which calls checkData to store the draft, colour the next-step button and
 * report the result to the SubmitStateListener. Images come from the camera (request 103) or a
 * gallery picker (request 104) after a camera permission check, and they land in imagePaths, which
 * backs the three-column grid. Tapping next step moves new paths into the uploadFiles queue.
 * startUpload has UploadFileUtils prepare them and post message 300 to uploadHandler, which starts
 * uploadCurrentFile; each success drops the queue head and uploads the next file until the queue
 * is empty.
 */
package com.drabetro.cloud.askpoliticsaccount.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.adapter.FeedbackImageAdapter;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.listener.SubmitStateListener;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.navigation.MediaPicker;
import com.drabetro.cloud.navigation.UploadFileUtils;
import com.drabetro.cloud.utils.LabelStyler;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.DialogUtils.OnAlertDialogListener;
import com.cmstopcloud.librarys.utils.DialogUtils.OnAlertDialogOptionListener;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FillQuestionFragment extends BaseFragment implements FeedbackImageAdapter.OnAddClickListener, OnLoadMoreListener {
   protected EditText et;
   protected TextView typeNameTv;
   protected TextView typeNameIv;
   protected EditText contentEdit;
   protected RecyclerView recyclerView;
   /**
    * Paths the user has chosen, in display order. The same list instance is given to
    * FeedbackImageAdapter and the gallery picker, so it is cleared and refilled in place rather
    * than replaced.
    */
   protected ArrayList<String> imagePaths;
   protected Fragment fragment;
   /**
    * 0 while the question is public and 1 while hidden; toggleEditType flips it together with
    * secede.
    */
   protected int typeState;
   /**
    * Set by the text watcher and onTabResumeFragment from checkData; onClick reports this stored
    * value without recomputing it.
    */
   public boolean canSubmit;
   private SubmitStateListener consultListener;
   private LinearLayout layoutType;
   /**
    * Remembers the chosen source so permissionCallback can open the same picker once nothing is
    * denied.
    */
   private boolean openCamera;
   private boolean selectedFlag = false;
   /**
    * Saved as fill_secede: 1 for a public question, 2 for a hidden one.
    */
   private int secede = 1;
   private TextView nextstep;
   private OpenCmsClient uploadClient;
   private Dialog progressDialog;
   private ProgressBar progressBar;
   private TextView progressText;
   /**
    * Queue size when startUpload began; onLoading spreads 100 percent evenly across this many
    * files.
    */
   private int totalUploads;
   private Dialog loadingDialog;
   /**
    * Runs uploadCurrentFile once UploadFileUtils.prepareFiles posts what 300, the code passed to
    * it in uploadPending.
    */
   Handler uploadHandler = new Handler() {
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what) {
         // 300: start uploading the next pending file
         case 300:
            FillQuestionFragment.this.uploadCurrentFile();
            return;
         default:
            return;
         }
      }
   };
   /**
    * Every src returned by the server during this fragment's life, in arrival order.
    */
   List<String> uploadedSrcs = new ArrayList();
   private String askKey;
   private String fzType;
   private String depname;
   private int depid;
   private String proId;
   private String cityid;
   private String area;
   private String city;
   private String deptype;
   /**
    * Name of the pending camera image, kept through onSaveInstanceState so a camera result
    * delivered to a recreated fragment still finds it.
    */
   private String cameraFileName;
   private UploadDoneListener uploadDoneListener;
   private FillCompleteListener fillCompleteListener;
   /**
    * Upload queue; the head at index 0 is the file being sent, and only a success removes it.
    */
   private ArrayList<UploadFileEntity> uploadFiles;
   /**
    * Every path ever queued, so onClick never queues the same image twice; a gallery result
    * removes paths that were deselected while still waiting.
    */
   private ArrayList<String> uploadedPaths;
   /**
    * Comma-terminated src list, newest first, mirrored to the fill_src preference.
    */
   private String srcJoined = "";
   private ArrayList<FileEntity> fileEntities;
   private FeedbackImageAdapter imageAdapter;
   PermissionCallback permissionCallback = new PermissionCallback() {
      public void noPermission(List<String> perms) {
         // An empty list means nothing is denied, so the source picked in openImageSource is
         // opened.
         if (perms.size() == 0) {
            FillQuestionFragment.this.launchImagePicker(FillQuestionFragment.this.openCamera);
         } else if (!ActivityCompat.shouldShowRequestPermissionRationale(FillQuestionFragment.this.currentActivity, perms.get(0))) {
            ActivityUtils.showPermDialog(FillQuestionFragment.this.currentActivity, R.string.camera_perm_dialog_msg, new OnAlertDialogListener() {
               public void onNegativeClick(Dialog dialog, View rootView) {
               }

               public void onPositiveClick(Dialog dialog, View rootView) {
                  dialog.dismiss();
               }
            });
         }

      }
   };

   protected int getLayoutId() {
      return R.layout.ask_fill_question_fragment;
   }

   protected void initData(Bundle savedInstanceState) {
      this.fragment = this;
      this.loadingDialog = DialogUtils.getInstance(this.currentActivity).createProgressDialog("");
      this.fileEntities = new ArrayList();
      this.uploadedPaths = new ArrayList();
      this.imagePaths = new ArrayList();
      this.uploadFiles = new ArrayList();
      // Upload key sent with every image; empty when the preference is absent.
      this.askKey = XmlUtils.getInstance(this.currentActivity).getKeyStringValue("askkey", "");
      // Without arguments these fields stay null and depid stays 0.
      if (this.getArguments() != null) {
         this.fzType = this.getArguments().getString("zhuiwen", "");
         this.depname = this.getArguments().getString("dept_name", "");
         this.depid = this.getArguments().getInt("dept_id", 0);
         this.proId = this.getArguments().getString("proid", "");
         this.cityid = this.getArguments().getString("cityid", "0");
         this.area = this.getArguments().getString("area", "0");
         this.city = this.getArguments().getString("city");
         this.deptype = this.getArguments().getString("deptype");
      }

      // For a follow-up question the department id, name and area from the arguments are written
      // to preferences under select_dept_id, select_dept_name and selectdep_area.
      if ("zhuiwen".equals(this.fzType)) {
         XmlUtils.getInstance(this.currentActivity).saveKey("select_dept_id", this.depid);
         XmlUtils.getInstance(this.currentActivity).saveKey("select_dept_name", this.depname);
         XmlUtils.getInstance(this.currentActivity).saveKey("selectdep_area", this.area);
      }
      if (savedInstanceState != null) {
         this.cameraFileName = savedInstanceState.getString("cameraFileName");
      }

   }

   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString("cameraFileName", this.cameraFileName);
   }

   /**
    * Saves the trimmed title, body and secede to preferences on every call, then returns true only
    * when both title and body are non-blank, e.g. title " " gives false.
    */
   private boolean checkData() {
      String tittle = this.et.getText().toString().trim();
      String content = this.contentEdit.getText().toString().trim();
      XmlUtils.getInstance(this.currentActivity).saveKey("fill_tittle", this.et.getText().toString().trim());
      XmlUtils.getInstance(this.currentActivity).saveKey("fill_content", this.contentEdit.getText().toString().trim());
      XmlUtils.getInstance(this.currentActivity).saveKey("fill_secede", this.secede);
      return !TextUtils.isEmpty(tittle) && !TextUtils.isEmpty(content);
   }

   protected void initView(View view) {
      this.et = (EditText)this.findView(R.id.et_title);
      this.contentEdit = (EditText)this.findView(R.id.et_content);
      this.layoutType = (LinearLayout)this.findView(R.id.ll_edit_type);
      this.layoutType.setOnClickListener(this);
      this.typeNameTv = (TextView)this.findView(R.id.edit_type);
      this.typeNameIv = (TextView)this.findView(R.id.edit_type_icon);
      BgTool.setTextColorAndIcon(this.currentActivity, this.typeNameIv, R.string.text_icon_poa_public);
      this.recyclerView = (RecyclerView)this.findView(R.id.recycler_view);
      // Three image thumbnails per row.
      GridLayoutManager layoutManager = new GridLayoutManager(this.currentActivity, 3);
      this.recyclerView.setNestedScrollingEnabled(false);
      this.recyclerView.setLayoutManager(layoutManager);
      this.imageAdapter = new FeedbackImageAdapter(this.currentActivity, this.imagePaths, true);
      this.imageAdapter.setOnAddClickListener(this);
      this.recyclerView.setAdapter(this.imageAdapter);
      this.nextstep = (TextView)this.findView(R.id.nextstep);
      this.nextstep.setOnClickListener(this);
      // Follow-up questions hide the public/hidden switch; 8 is View.GONE.
      if ("zhuiwen".equals(this.fzType)) {
         this.layoutType.setVisibility(8);
      }

   }

   protected void afterViewInit() {
      // Watchers are attached here, after initView has found et, contentEdit and nextstep, which
      // the watcher reads.
      this.et.addTextChangedListener(new FillQuestionFragment.ReplyTextWatcher(this.et));
      this.contentEdit.addTextChangedListener(new FillQuestionFragment.ReplyTextWatcher(this.contentEdit));
      this.setPermissionCallback(this.permissionCallback);
   }

   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.ll_edit_type:
         this.toggleEditType();
         break;
      case R.id.nextstep:
         // i is the image's position in imagePaths; it is stored so the failure dialog can name
         // the image.
         for(int i = 0; i < this.imagePaths.size(); ++i) {
            if (!this.uploadedPaths.contains(this.imagePaths.get(i))) {
               this.uploadFiles.add(new UploadFileEntity(this.imagePaths.get(i), "image", i));
               this.uploadedPaths.add(this.imagePaths.get(i));
            }
         }

         // Uploading starts before checkData, so images upload even when title or body is empty.
         if (this.uploadFiles.size() != 0) {
            this.upload();
         }

         // onComplete fires here only when no upload is queued; otherwise UploadDoneListener
         // reports the end after the last file.
         if (this.checkData()) {
            if (this.consultListener != null) {
               this.consultListener.onSubmitStateChanged(this.canSubmit);
            }

            if (this.uploadFiles.size() == 0 && this.fillCompleteListener != null) {
               this.fillCompleteListener.onComplete();
            }
         }
      }

   }

   protected void toggleEditType() {
      // Each tap flips between public (typeState 0, secede 1) and hidden (typeState 1, secede 2)
      // and saves the new secede at once.
      if (this.typeState == 0) {
         this.typeState = 1;
         this.secede = 2;
         XmlUtils.getInstance(this.currentActivity).saveKey("fill_secede", this.secede);
         this.typeNameTv.setText(R.string.hide_problem);
         BgTool.setTextColorAndIcon(this.currentActivity, this.typeNameIv, R.string.text_icon_poa_no_public);
      } else {
         this.typeState = 0;
         this.secede = 1;
         XmlUtils.getInstance(this.currentActivity).saveKey("fill_secede", this.secede);
         this.typeNameTv.setText(R.string.public_problem);
         BgTool.setTextColorAndIcon(this.currentActivity, this.typeNameIv, R.string.text_icon_poa_public);
      }

   }

   /**
    * Re-evaluates the form when its tab is shown again, but only when a listener is set; without
    * one canSubmit keeps its old value.
    */
   public void onTabResumeFragment() {
      super.onTabResumeFragment();
      if (this.consultListener != null) {
         this.canSubmit = this.checkData();
         this.consultListener.onSubmitStateChanged(this.canSubmit);
      }

   }

   public void setConsultListener(SubmitStateListener consultListener) {
      this.consultListener = consultListener;
   }

   /**
    * Does nothing on an empty queue. totalUploads is taken from the queue here, so a retry after a
    * failure measures progress over the files still left.
    */
   public void startUpload() {
      if (!this.uploadFiles.isEmpty()) {
         this.totalUploads = this.uploadFiles.size();
         // Off Wi-Fi the user must confirm first; the negative button also closes a progress
         // dialog left open by an earlier upload.
         if (AppUtil.isWifi(this.currentActivity)) {
            this.showProgressDialog();
            this.progressBar.setProgress(0);
            this.progressText.setText(this.getString(R.string.aleady_upload) + "0%");
            this.uploadPending();
         } else {
            Dialog dialog = DialogUtils.getInstance(this.currentActivity).createAlertDialog((String)null, this.getString(R.string.suggest_send_with_wifi), this.getString(R.string.lib_sureTitle), (String)null, new OnAlertDialogListener() {
               public void onPositiveClick(Dialog dialog, View rootView) {
                  dialog.dismiss();
                  FillQuestionFragment.this.showProgressDialog();
                  FillQuestionFragment.this.progressBar.setProgress(0);
                  FillQuestionFragment.this.progressText.setText(FillQuestionFragment.this.getString(R.string.aleady_upload) + "0%");
                  FillQuestionFragment.this.uploadPending();
               }

               public void onNegativeClick(Dialog dialog, View rootView) {
                  dialog.dismiss();
                  if (FillQuestionFragment.this.progressDialog != null) {
                     FillQuestionFragment.this.progressDialog.dismiss();
                  }
               }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
         }
      }

   }

   /**
    * prepareFiles receives the queue and posts what 300 to uploadHandler, which begins the upload
    * chain.
    */
   private void uploadPending() {
      UploadFileUtils.prepareFiles(this.currentActivity, this.uploadFiles, 300, this.uploadHandler);
   }

   public void onItemClick(int position, View view) {
   }

   public void upload() {
      this.startUpload();
   }

   /**
    * Sends the queue head and, on success, calls itself again, so files upload strictly one after
    * another in queue order.
    */
   private void uploadCurrentFile() {
      this.uploadClient = CTMediaCloudRequest.getInstance().uploadAskFile(this.askKey, "image", this.uploadFiles.get(0).getPath(), TemplateManager.getApiVersion(this.currentActivity), DepTypeEntity.class, new UploadSubscriber() {
         public void onLoading(long progress, long max) {
            // With 4 files, 1 already done and the current one at 50 of 100 bytes: 50*100/(100*4)
            // = 12 by long division, plus (4-3)*100/4 = 25, gives 37 percent.
            float total = progress * (long)100 / (max * (long)FillQuestionFragment.this.totalUploads) + (long)((FillQuestionFragment.this.totalUploads - FillQuestionFragment.this.uploadFiles.size()) * 100 / FillQuestionFragment.this.totalUploads);
            FillQuestionFragment.this.progressBar.setProgress((int)total);
            FillQuestionFragment.this.progressText.setText(FillQuestionFragment.this.getString(R.string.aleady_upload) + (int)total + "%");
         }

         public void onSuccess(Object data) {
            this.handleEntity((DepTypeEntity)data);
         }

         // Each returned src is put in front: srcs "a" then "b" give "a," then "b,a,".
         public void handleEntity(DepTypeEntity depTypeEntity) {
            List<DepTypeEntity> list = depTypeEntity.app;

            for(int i = 0; i < list.size(); ++i) {
               DepTypeEntity tmpDeptypeEntity = list.get(i);
               FillQuestionFragment.this.srcJoined = tmpDeptypeEntity.src + "," + FillQuestionFragment.this.srcJoined;
               FillQuestionFragment.this.uploadedSrcs.add(tmpDeptypeEntity.src);
            }

            XmlUtils.getInstance(FillQuestionFragment.this.currentActivity).saveKey("fill_src", FillQuestionFragment.this.srcJoined);
            // The head is removed only after its src is saved, so the emptiness check below sees
            // the true remaining count.
            FillQuestionFragment.this.uploadFiles.remove(0);
            if (FillQuestionFragment.this.uploadFiles.isEmpty()) {
               if (FillQuestionFragment.this.uploadDoneListener != null) {
                  FillQuestionFragment.this.uploadDoneListener.onUploadDone();
               }

               FillQuestionFragment.this.progressDialog.dismiss();
            } else {
               FillQuestionFragment.this.uploadCurrentFile();
            }

         }

         // The failed file stays at the head, so continuing resumes with it.
         public void onFailure(Throwable error) {
            FillQuestionFragment.this.progressDialog.dismiss();
            FillQuestionFragment.this.showUploadFailDialog();
         }
      });
   }

   private void showUploadFailDialog() {
      // Stored indexes start at 0; the third image (index 2) is shown as 3.
      int index = this.uploadFiles.get(0).getIndex() + 1;
      String message = String.format(this.getString(R.string.image_attach_upload_fail), new Object[]{index});
      Dialog dialog = DialogUtils.getInstance(this.currentActivity).createAlertDialog((String)null, message, this.getString(R.string.continue_to_upload), (String)null, new OnAlertDialogListener() {
         public void onPositiveClick(Dialog dialog, View rootView) {
            dialog.dismiss();
            FillQuestionFragment.this.showProgressDialog();
            // showProgressDialog runs again inside startUpload when on Wi-Fi; showing an
            // already-visible dialog has no further effect.
            FillQuestionFragment.this.upload();
         }

         public void onNegativeClick(Dialog dialog, View rootView) {
            dialog.dismiss();
         }
      });
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

   private void showProgressDialog() {
      // Built once and reused; later calls only show it again, so progressBar and progressText
      // stay the same views.
      if (this.progressDialog == null) {
         WindowManager manager = (WindowManager)this.currentActivity.getSystemService("window");
         Display display = manager.getDefaultDisplay();
         LayoutInflater inflater = LayoutInflater.from(this.currentActivity);
         View layout = inflater.inflate(R.layout.view_horizontalprogressdialog, null);
         this.progressBar = (ProgressBar)layout.findViewById(R.id.horizontal_progressbar);
         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.progressBar.getLayoutParams();
         // Bar width is the screen width minus the DIMEN_100DP dimension.
         params.width = (int)((float)display.getWidth() - this.getResources().getDimension(R.dimen.DIMEN_100DP));
         this.progressBar.setLayoutParams(params);
         this.progressBar.setMax(100);
         this.progressBar.setProgress(0);
         this.progressText = (TextView)layout.findViewById(R.id.horizontal_progress_message);
         this.progressDialog = new Dialog(this.currentActivity, R.style.custom_dialog);
         this.progressDialog.setCancelable(false);
         this.progressDialog.setCanceledOnTouchOutside(false);
         this.progressDialog.setContentView(layout);
      }

      this.progressDialog.show();
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      String path;
      // -1 is Activity.RESULT_OK; cancelled or failed results change nothing.
      if (resultCode == -1) {
         switch (requestCode) {
         case 103:
            path = AppConfig.IMAGE_FLODER_PATH + MediaPicker.imagePath;
            MediaUtils.afterCamera(this.currentActivity, path);
            // Adds the file named in launchImagePicker, restored from saved state if the fragment
            // was recreated.
            this.imagePaths.add(AppConfig.IMAGE_FLODER_PATH + this.cameraFileName);
            this.imageAdapter.notifyDataSetChanged();
            break;
         case 104:
            ArrayList<String> selectPhotos = data.getStringArrayListExtra("selectPhotos");
            // Iterates a copy because the loop removes entries from uploadedPaths.
            ArrayList<String> currentImagePaths = new ArrayList(this.uploadedPaths);
            Iterator iterator = currentImagePaths.iterator();

            while(iterator.hasNext()) {
               String p = (String)iterator.next();
               this.removeFileByPath(p);
               // A path is forgotten only when it was deselected and still waiting in the queue;
               // paths already uploaded stay in uploadedPaths.
               if (!selectPhotos.contains(p) && this.removeQueuedFile(p)) {
                  this.uploadedPaths.remove(p);
               }
            }

            // The picker's selection replaces the whole list.
            this.imagePaths.clear();
            this.imagePaths.addAll(data.getStringArrayListExtra("selectPhotos"));
            this.imageAdapter.notifyDataSetChanged();
            break;
         default:
            break;
         }
         super.onActivityResult(requestCode, resultCode, data);
      }

   }

   /**
    * Removes only the first entry with this path; the loop runs on a copy but breaks at once, so
    * the index still matches fileEntities.
    */
   private void removeFileByPath(String path) {
      List<FileEntity> currentFiles = new ArrayList(this.fileEntities);

      for(int i = 0; i < currentFiles.size(); ++i) {
         if (currentFiles.get(i).getPath().equals(path)) {
            this.fileEntities.remove(i);
            break;
         }
      }

   }

   /**
    * Drops the first queued file with this path and returns true; false means the path was not
    * waiting.
    */
   private boolean removeQueuedFile(String path) {
      for(int i = 0; i < this.uploadFiles.size(); ++i) {
         if (path.equals(this.uploadFiles.get(i).getPath())) {
            this.uploadFiles.remove(i);
            return true;
         }
      }
      return false;
   }

   public void onAddClick() {
      this.showPhotoOptions();
   }

   protected void showPhotoOptions() {
      DialogUtils.getInstance(this.currentActivity).showAlertDialogOption(this.currentActivity.getString(R.string.open_camera), this.currentActivity.getString(R.string.open_gallery), true, new OnAlertDialogOptionListener() {
         public void onClickOption(int position) {
            switch (position) {
            case 0:
               FillQuestionFragment.this.openImageSource(true);
               break;
            case 1:
               FillQuestionFragment.this.openImageSource(false);
            }

         }
      });
   }

   /**
    * The picker opens now only if the camera permission is held; otherwise checkPerms requests it
    * and permissionCallback may open the picker later.
    */
   private void openImageSource(boolean openCamera) {
      this.openCamera = openCamera;
      if (this.checkPerms(new String[]{"android.permission.CAMERA"})) {
         this.launchImagePicker(openCamera);
      }

   }

   private void launchImagePicker(boolean openCamera) {
      if (openCamera) {
         // A millisecond timestamp gives each camera shot a distinct file name.
         this.cameraFileName = System.currentTimeMillis() + ".jpg";
         MediaUtils.startCamera(this.fragment, 103, this.cameraFileName);
      } else {
         ActivityUtils.startAskSelectImageActivity(this.fragment, this.imagePaths, 104);
      }

   }

   /**
    * Permissions are granted at install time before API 23, so nothing is checked there.
    */
   protected boolean checkPerms(String[] perms) {
      if (Build.VERSION.SDK_INT < 23) {
         return true;
      } else {
         List<String> permDeniedList = new ArrayList();

         for(String perm : perms) {
            int permState = ContextCompat.checkSelfPermission(this.currentActivity, perm);
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (permState != 0) {
               permDeniedList.add(perm);
            }
         }

         if (permDeniedList.size() > 0) {
            // Requests every listed permission with request code 100, not only the denied ones,
            // and tells the caller not to proceed.
            ActivityCompat.requestPermissions(this.currentActivity, perms, 100);
            return false;
         } else {
            return true;
         }
      }
   }

   public void setUploadDoneListener(UploadDoneListener uploadDoneListener) {
      this.uploadDoneListener = uploadDoneListener;
   }

   public void setFillCompleteListener(FillCompleteListener fillCompleteListener) {
      this.fillCompleteListener = fillCompleteListener;
   }

   public interface FillCompleteListener {
      void onComplete();
   }

   public interface UploadDoneListener {
      void onUploadDone();
   }

   private class ReplyTextWatcher implements TextWatcher {
      private EditText editText;

      private ReplyTextWatcher(EditText editText) {
         this.editText = editText;
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      /**
       * Runs for both text fields on every change, so each keystroke writes the draft to
       * preferences through checkData.
       */
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         String msg = s.toString();
         if (this.editText.getId() == R.id.et_title) {
            int length = msg.length();
            // Shows the length notice only when the title is exactly 25 characters long.
            if (length == 25) {
               ToastUtils.show(FillQuestionFragment.this.currentActivity, R.string.text_size_notice);
            }
         }

         // Blank title or body greys the button (#E6E6E6 fill); otherwise it turns red with white
         // text. Only the look changes here; clicks stay enabled.
         if (!FillQuestionFragment.this.checkData()) {
            FillQuestionFragment.this.canSubmit = false;
            FillQuestionFragment.this.nextstep.setTextColor(FillQuestionFragment.this.getResources().getColor(R.color.color_aaaaaa));
            LabelStyler.setFillColor((GradientDrawable)FillQuestionFragment.this.nextstep.getBackground(), Color.parseColor("#E6E6E6"));
         } else {
            FillQuestionFragment.this.nextstep.setTextColor(FillQuestionFragment.this.getResources().getColor(R.color.nnf_white));
            LabelStyler.setFillColor((GradientDrawable)FillQuestionFragment.this.nextstep.getBackground(), Color.parseColor("#EB5A5A"));
            FillQuestionFragment.this.canSubmit = true;
         }

         if (FillQuestionFragment.this.consultListener != null) {
            FillQuestionFragment.this.consultListener.onSubmitStateChanged(FillQuestionFragment.this.canSubmit);
         }

      }

      public void afterTextChanged(Editable s) {
         s.toString();
      }
   }
}
