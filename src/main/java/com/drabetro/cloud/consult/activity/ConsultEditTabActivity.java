/*
 * Drives the ask form in order: the server's areas are listed, and choosing one fetches its
 * departments. QuestionFillFragment enables send through onSubmitStateChanged and, when asked to
 * submit, calls back onSubmit. That starts a chain where each upload success starts the next file
 * and the last one calls send. The submitting flag and the uploaded array are shared across that
 * chain and reset on each new submission.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.consult.adapter.ConsultAreaAdapter;
import com.drabetro.cloud.consult.adapter.DepartmentAdapter;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.consult.fragment.QuestionFillFragment;
import com.drabetro.cloud.consult.listener.SubmitStateListener;
import com.drabetro.cloud.consult.listener.UploadCallback;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a consult question (extra isConsult, handed to the form): the area and its department
 * chosen from the server's, the question filled in QuestionFillFragment; send is enabled while
 * the title and the content are both filled. Sending checks the text for sensitive words (in the
 * form), uploads the files one after another, stores the question, tells the consult home
 * (SubmitConsultResult -1: to the rank) and closes.
 */
public class ConsultEditTabActivity extends BaseFragmentActivity implements SubmitStateListener, UploadCallback {
    /**
     * Indexed by BrokeMediaIndex.getType(): type 2 maps to image, 3 to sound and 4 to video; any
     * type outside 0..4 throws.
     */
    private static final String[] FILE_TYPES = {"", "", "image", "sound", "video"};
    private QuestionFillFragment fillFragment;
    private TextView sendButton;
    private ConsultAreaAdapter areaAdapter;
    private DepartmentAdapter departmentAdapter;
    private int areaId, departmentId;
    /**
     * Upload results collected in file order, one object per file holding type, url and time; it
     * is sent as a JSON string with the question.
     */
    private final JSONArray uploaded = new JSONArray();
    /**
     * True from the start of a submission until an upload or the send fails, so a second tap
     * cannot start a parallel chain.
     */
    private boolean submitting;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_edit_tab_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.consult_ask);
        sendButton = findView(R.id.consult_send);
        sendButton.setOnClickListener(this);
        // Disabled until the form reports through onSubmitStateChanged that the title and the
        // content are both filled.
        sendButton.setEnabled(false);
        areaAdapter = new ConsultAreaAdapter(this);
        areaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                selectArea(position);
            }
        });
        setupList(R.id.consult_area_list, areaAdapter);
        departmentAdapter = new DepartmentAdapter(this);
        departmentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Only the tapped department stays selected; its id replaces departmentId.
                List<ConsultDepartmentEntity> departments = departmentAdapter.getList();
                for (int i = 0; i < departments.size(); i++) {
                    departments.get(i).setSelected(i == position);
                }
                departmentId = departments.get(position).getId();
                departmentAdapter.notifyDataSetChanged();
            }
        });
        setupList(R.id.consult_department_list, departmentAdapter);
        fillFragment = new QuestionFillFragment();
        Bundle arguments = new Bundle();
        // The caller's flag is handed to the form unchanged, and it defaults to true when the
        // extra is absent.
        arguments.putBoolean("isConsult", getIntent().getBooleanExtra("isConsult", true));
        fillFragment.setArguments(arguments);
        fillFragment.setValidityListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.consult_fill_content, fillFragment).commit();
    }

    /**
     * Nested scrolling is turned off so each list scrolls with the enclosing page rather than on
     * its own.
     */
    private void setupList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findView(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        CTMediaCloudRequest.getInstance().requestConsultMainAreaList(String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String json) {
                BaseResultEntity result = FastJsonTools.createJsonBean(json, BaseResultEntity.class);
                List<ConsultQuestionAreaEntity> areas = new ArrayList<>();
                // Each server area is copied into the adapter's row type, and its areaid becomes
                // the row's typeid, which selectArea later reads back as areaId.
                for (ConsultAreaItemEntity item : FastJsonTools.createJsonToListBean(result.getData().getArea(), ConsultAreaItemEntity.class)) {
                    ConsultQuestionAreaEntity area = new ConsultQuestionAreaEntity();
                    area.setTypeid(item.getAreaid());
                    area.setName(item.getName());
                    areas.add(area);
                }
                areaAdapter.setList(areas);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(ConsultEditTabActivity.this, message);
            }
        });
    }

    /**
     * Marks the area chosen and lists its departments, none chosen yet.
     */
    private void selectArea(int position) {
        List<ConsultQuestionAreaEntity> areas = areaAdapter.getList();
        for (int i = 0; i < areas.size(); i++) {
            areas.get(i).setSelected(i == position);
        }
        areaAdapter.notifyDataSetChanged();
        areaId = areas.get(position).getTypeid();
        // Reset so a department from the previously chosen area is not sent with the new one;
        // until a department is picked, 0 goes to the server.
        departmentId = 0;
        CTMediaCloudRequest.getInstance().requestConsultDepartments(areaId, JSONObject.class, new CmsSubscriber<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject result) {
                departmentAdapter.setList(FastJsonTools.createJsonToListBean(result.getString("list"), ConsultDepartmentEntity.class));
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(ConsultEditTabActivity.this, message);
            }
        });
    }

    @Override
    public void onSubmitStateChanged(boolean isFinish) {
        // isFinish comes from the form and is true while both fields are filled.
        sendButton.setEnabled(isFinish);
    }

    @Override
    public void onClick(View v) {
        // areaId stays 0 until selectArea runs, so sending without an area only shows a hint.
        if (areaId == 0) {
            ToastUtils.show(this, R.string.consult_choose_area);
            return;
        }
        // Passes this activity as the callback; the form's checks decide whether onSubmit is
        // reached.
        fillFragment.submitConsult(this);
    }

    @Override
    public void onSubmit(ConsultUploadFileEntity entity) {
        if (submitting) {
            return;
        }
        submitting = true;
        // Cleared so results from an earlier failed attempt are not sent again.
        uploaded.clear();
        upload(entity, 0);
    }

    /**
     * Uploads the files from the index on, one after another, then stores the question.
     */
    private void upload(final ConsultUploadFileEntity entity, final int index) {
        // A missing media list counts as empty, so index 0 equals the size and the question is
        // sent at once.
        final List<BrokeMediaIndex> files = entity.getMediaList() == null ? new ArrayList<BrokeMediaIndex>() : entity.getMediaList();
        // With two files the chain runs upload(0), then upload(1) on success, then upload(2),
        // which equals the size and sends.
        if (index == files.size()) {
            send(entity);
            return;
        }
        final BrokeMediaIndex file = files.get(index);
        // The file's type string and the template's API version go along with the local path.
        CTMediaCloudRequest.getInstance().uploadFile(FILE_TYPES[file.getType()], file.getPath(), TemplateManager.getApiVersion(this),
                FileEntity.class, new UploadSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        JSONObject media = new JSONObject();
                        media.put("type", FILE_TYPES[file.getType()]);
                        media.put("url", ((FileEntity) result).getUrl());
                        media.put("time", file.getAudioTime());
                        uploaded.add(media);
                        // The next file starts only after this one succeeds, which keeps uploaded
                        // in the same order as the media list.
                        upload(entity, index + 1);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The chain stops at the failing file; clearing the flag lets the user tap
                        // send again, which restarts from the first file.
                        submitting = false;
                        ToastUtils.show(ConsultEditTabActivity.this, e.getMessage());
                    }
                });
    }

    private void send(ConsultUploadFileEntity entity) {
        // departmentId may still be 0 here if no department was picked.
        CTMediaCloudRequest.getInstance().requestSubmitConsult(AccountUtils.getMemberId(this), areaId, departmentId, entity.getTitle(),
                entity.getContent(), entity.getSubmit_address(), entity.getSecede(), uploaded.toJSONString(), String.class,
                new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String id) {
                        ToastUtils.show(ConsultEditTabActivity.this, R.string.consult_sent);
                        // Posted before finishing so the consult home can react to the new
                        // question.
                        EventBus.getDefault().post(new SubmitConsultResult(-1));
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        submitting = false;
                        ToastUtils.show(ConsultEditTabActivity.this, message);
                    }
                });
    }
}
