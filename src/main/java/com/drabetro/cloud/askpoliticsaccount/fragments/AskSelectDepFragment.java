/*
 * Lets the user narrow a question down to one department by picking, in turn, province, city,
 * area, department category and department, each choice made in SelectAreaActivity and returned
 * through onActivityResult under request codes 0 to 4. Province and city data come from one
 * city-list request made after the views exist. Categories are fetched each time their row is
 * tapped, and departments either on a tap or, for the deptlist type, at start. Chosen names and
 * ids are written to XmlUtils keys such as select_dept_name, select_dept_id, ask_city_name and
 * selectdep_area. The submit button is styled and flagged as enabled only while both the category
 * and department labels hold non-blank text, and tapping it then notifies the listener given to
 * setCallback.
 */
package com.drabetro.cloud.askpoliticsaccount.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.ClickGuard;
import com.drabetro.cloud.askpoliticsaccount.activities.SelectAreaActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.BaseAppEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.CountyEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.ProvinceEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.listener.SubmitStateListener;
import com.drabetro.cloud.utils.LabelStyler;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门
 */
public class AskSelectDepFragment extends BaseFragment {
    /**
     * Tappable rows; each opens a picker or starts a request in onClick.
     */
    private RelativeLayout cityLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout depTypeLayout;
    private RelativeLayout depLayout;

    /**
     * 部门、区县、城市名称
     */
    private TextView cityTv;
    private TextView areaTv;
    private TextView depTypeTv;
    private TextView depTv;
    private String followUpKey;
    private String deptName;
    /**
     * Defaults to 0 when the argument is absent; for the buredeptlist type it is saved as
     * select_dept_id without any picker.
     */
    private int deptId;
    /**
     * Only deptlist and buredeptlist are tested; onActivityResult clears it to "" when a non-bure
     * category is picked, so a later department query uses city and area again.
     */
    private String type;
    /**
     * Ids are kept as strings, and "0" stands for no city or area chosen; the three are joined
     * into areaCode.
     */
    private String proId;
    private String areaId;
    private String cityId;
    /**
     * Has the form province|city|area, for example proId "11", cityId "5" and areaId "12" give
     * "11|5|12".
     */
    private String areaCode;
    private TextView submitBtn;
    /**
     * 省名称
     */
    private TextView proNameTv;
    private RelativeLayout proLayout;
    /**
     * Filled by handleCityList and handed to the pickers as Serializable extras.
     */
    private List<ProvinceEntity> provinceList;
    private List<CityNeiEntity> cityList;
    private List<CountyEntity> countyList;
    /**
     * Holds the bure extra returned with a category; when it equals "bure", the city and area rows
     * are hidden and department queries ignore city and area.
     */
    private String bure;
    /**
     * The category name from the picker; it is also passed as loadDeptList's result argument,
     * where any value other than "1" makes the response open the department picker.
     */
    private String depTypeResult;
    private String deptypeName;
    private String cityName;
    private String areaName;
    private String deptypeId;
    /**
     * Kept so that onDestroy can cancel any call still pending.
     */
    private OpenCmsClient cityRequest, depTypeRequest, depRequest;
    private SubmitStateListener callback;
    /**
     * Recomputed from the two labels wherever the button is restyled; onClick reads it before
     * calling the callback.
     */
    public boolean isSubmitEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_select_dep;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments every field stays at its Java default, so cityId and areaId are null
        // until a picker or onClick sets them.
        if (getArguments() != null) {
            followUpKey = getArguments().getString("zhuiwen", "");
            deptName = getArguments().getString("dept_name", "");
            deptId = getArguments().getInt("dept_id", 0);
            proId = getArguments().getString("proid", "");
            // cityId, areaId and areaCode default to "0" rather than "" so that they fit the
            // province|city|area format.
            cityId = getArguments().getString("cityid", "0");
            areaId = getArguments().getString("areaid", "0");
            areaCode = getArguments().getString("area", "0");
            deptypeName = getArguments().getString("deptypeName");
            deptypeId = getArguments().getString("deptypeID");
            cityName = getArguments().getString("cityName");
            areaName = getArguments().getString("areaName");
            type = getArguments().getString("type");
        }
    }

    @Override
    protected void initView(View rootView) {
        cityTv = (TextView) findView(R.id.city_tv);
        areaTv = (TextView) findView(R.id.area_tv);
        depTypeTv = (TextView) findView(R.id.dep_type_tv);
        depTv = (TextView) findView(R.id.dep_tv);
        cityLayout = (RelativeLayout) findView(R.id.rl_city);
        areaLayout = (RelativeLayout) findView(R.id.rl_area);
        depTypeLayout = (RelativeLayout) findView(R.id.rl_dep_type);
        depLayout = (RelativeLayout) findView(R.id.rl_dep);
        cityLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        depTypeLayout.setOnClickListener(this);
        depLayout.setOnClickListener(this);
        submitBtn = (TextView) findView(R.id.nextstep);
        submitBtn.setOnClickListener(this);
        // Starts in the disabled look; the checks below switch it on only when both labels have
        // text.
        submitBtn.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#E6E6E6"));
        proLayout = (RelativeLayout) findView(R.id.pro_rl);
        proLayout.setOnClickListener(this);
        proNameTv = (TextView) findView(R.id.pro_name);
        cityTv.setText(cityName);
        areaTv.setText(areaName);
        // Records the starting city so that a later city pick can be compared against it in
        // onActivityResult.
        com.cmstopcloud.librarys.utils.XmlUtils.getInstance(currentActivity).saveKey("ask_city_name", cityName);
        depTypeTv.setText(deptypeName);
        if (TextUtils.isEmpty(depTypeTv.getText().toString().trim()) || TextUtils.isEmpty(depTv.getText().toString().trim())) {
            isSubmitEnabled = false;
            submitBtn.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#E6E6E6"));
        } else {
            submitBtn.setTextColor(getResources().getColor(R.color.nnf_white));
            LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#EB5A5A"));
            isSubmitEnabled = true;
        }
        //部门列表
        if ("deptlist".equals(type)) {
            // Passes result "1", so the first department in the response is filled in
            // automatically rather than opening a picker.
            String askKey = com.cmstopcloud.librarys.utils.XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
            areaCode = proId + "|" + cityId + "|" + areaId;
            //参数area是省id，市id，区id
            loadDeptList(askKey, areaCode, deptypeId, "1");
            // Saved right away, so selectdep_area holds the code even if submit is never tapped.
            XmlUtils.getInstance(currentActivity).saveKey("selectdep_area", areaCode);
        }
        // In this mode the department comes preset from the arguments, and city and area are
        // hidden because the query uses only the province.
        if ("buredeptlist".equals(type)) {
            depTv.setText(deptName);
            cityLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            com.cmstopcloud.librarys.utils.XmlUtils.getInstance(currentActivity).saveKey("select_dept_name", deptName);
            com.cmstopcloud.librarys.utils.XmlUtils.getInstance(currentActivity).saveKey("select_dept_id", deptId);
            // Repeated here because depTv has just been filled, which can switch the button on.
            if (TextUtils.isEmpty(depTypeTv.getText().toString().trim()) || TextUtils.isEmpty(depTv.getText().toString().trim())) {
                isSubmitEnabled = false;
                submitBtn.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#E6E6E6"));
            } else {
                submitBtn.setTextColor(getResources().getColor(R.color.nnf_white));
                LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#EB5A5A"));
                isSubmitEnabled = true;
            }
        } else {
            // Any other type shows both rows.
            cityLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterViewInit() {
        // Loads once the views exist, so the province and city pickers have data by the time the
        // user taps them.
        this.loadCityList();
    }

    private void loadCityList() {
        cityRequest = CTMediaCloudRequest.getInstance().requestAskCitylist(BaseAppEntity.class,
                new CmsSubscriber<BaseAppEntity>(currentActivity) {
                    @Override
                    public void onSuccess(BaseAppEntity entity) {
                        handleCityList(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(AskSelectDepFragment.this.getContext(), getString(R.string.load_fail));
                    }
                });
    }

    /**
     * A null entity leaves provinceList and cityList as they were.
     */
    private void handleCityList(BaseAppEntity entity) {
        if (entity != null) {
            provinceList = entity.app;   //省列表
            cityList = new ArrayList<CityNeiEntity>();
            for (int j = 0; j < provinceList.size(); j++) {
                // Seeds proId and cityList from the first province, so the city picker has entries
                // before a province is chosen.
                ProvinceEntity provinceEntity = provinceList.get(0);
                proId = provinceEntity.id;
                cityList = provinceEntity.city;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickGuard.isRepeatedClick() is true, so a fast double tap doesn't
        // open two pickers or send two requests.
        if (ClickGuard.isRepeatedClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_city:
                Intent intent1 = new Intent(currentActivity, SelectAreaActivity.class);
                // With no cities loaded, the picker still opens but without list extras.
                if (cityList != null && cityList.size() > 0) {
                    intent1.putExtra("city_list", (Serializable) cityList);
                    intent1.putExtra("city", "city");
                }
                startActivityForResult(intent1, 1);
                break;
            case R.id.rl_area:
                // Counties come from the city whose name equals the city label after trimming; if
                // none matches, the list stays empty and the picker opens without extras.
                countyList = new ArrayList<>();
                if (cityList != null && cityList.size() > 0) {
                    for (int i = 0; i < cityList.size(); i++) {
                        CityNeiEntity cityNeiEntity = cityList.get(i);
                        if (cityTv.getText().toString().trim().equals(cityNeiEntity.name)) {
                            countyList = cityNeiEntity.county;
                        }
                    }
                }
                Intent intent2 = new Intent(currentActivity, SelectAreaActivity.class);
                if (countyList != null && countyList.size() > 0) {
                    intent2.putExtra("area_list", (Serializable) countyList);
                    intent2.putExtra("city", "area");
                }
                startActivityForResult(intent2, 2);
                break;
            case R.id.rl_dep_type:
                // The ask key is read from storage, defaulting to "".
                String askKey = com.cmstopcloud.librarys.utils.XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
                loadDepTypeList(askKey);
                break;
            case R.id.rl_dep:
                // A blank category label (" " counts as blank after trimming) stops the department
                // query and prompts for a category first.
                if (StringUtils.isEmpty(depTypeTv.getText().toString().trim())) {
                    showToast("请选择部门分类");
                    return;
                }
                String askKey2 = com.cmstopcloud.librarys.utils.XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
                // Without a province id the tap is ignored silently.
                if (StringUtils.isEmpty(proId) || StringUtils.isEmpty(depTypeTv.getText().toString().trim())) {
                    return;
                } else {
                    // If either id is empty, both are reset to "0", so the area code never has an
                    // empty part.
                    if (StringUtils.isEmpty(areaId) || StringUtils.isEmpty(cityId)) {
                        areaId = "0";
                        cityId = "0";
                    }
                    // For example, proId "11" gives "11|0|0" here, while the other branch with
                    // cityId "5" and areaId "12" gives "11|5|12".
                    if ("bure".equals(bure) || "buredeptlist".equals(type)) {
                        //参数area是省id，市id，区id
                        areaCode = proId + "|" + "0" + "|" + "0";
                        loadDeptList(askKey2, areaCode, deptypeId, depTypeResult);
                    } else {
                        //参数area是省id，市id，区id
                        areaCode = proId + "|" + cityId + "|" + areaId;
                        loadDeptList(askKey2, areaCode, deptypeId, depTypeResult);
                    }
                }
                break;
            case R.id.nextstep:
                // The callback fires only when the button is enabled and a listener is set, but
                // areaCode is saved either way.
                if (isSubmitEnabled && null != callback) {
                    callback.onSubmitStateChanged(isSubmitEnabled);
                }
                XmlUtils.getInstance(currentActivity).saveKey("selectdep_area", areaCode);

                break;
            // Request code 0 marks the province pick in onActivityResult.
            case R.id.pro_rl //省
                    :
                Intent intent = new Intent(currentActivity, SelectAreaActivity.class);
                if (provinceList != null && provinceList.size() > 0) {
                    intent.putExtra("pro_list", (Serializable) provinceList);
                    intent.putExtra("city", "pro");
                }
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * A result of "1" puts the first department straight into the label and storage; any other
     * value opens the department picker under request code 4.
     */
    private void loadDeptList(String askKey, String area, String deptypeId, final String result) {
        depRequest = CTMediaCloudRequest.getInstance().requestDeplist(askKey, area, deptypeId, result, DepTypeEntity.class,
                new CmsSubscriber<DepTypeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(DepTypeEntity entity) {
                        handleDeptList(entity);
                    }

                    private void handleDeptList(DepTypeEntity entity) {
                        if ("1".equals(result)) {
                            // An empty list leaves the department label and the stored selection
                            // unchanged.
                            if (entity.app.size() > 0) {
                                DepTypeEntity typeEntity = entity.app.get(0);
                                depTv.setText(typeEntity.dept_name);
                                XmlUtils.getInstance(currentActivity).saveKey("select_dept_name", typeEntity.dept_name);
                                XmlUtils.getInstance(currentActivity).saveKey("select_dept_id", typeEntity.dept_id);
                                if (TextUtils.isEmpty(depTypeTv.getText().toString().trim()) || TextUtils.isEmpty(depTv.getText().toString().trim())) {
                                    isSubmitEnabled = false;
                                    submitBtn.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                                    LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#E6E6E6"));
                                } else {
                                    submitBtn.setTextColor(getResources().getColor(R.color.nnf_white));
                                    LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#EB5A5A"));
                                    isSubmitEnabled = true;
                                }
                            }
                        } else {
                            // The full department list is handed to the picker, and its choice
                            // comes back under request code 4.
                            if (entity != null) {
                                List<DepTypeEntity> deptList = entity.app;
                                Intent intent = new Intent(currentActivity, SelectAreaActivity.class);
                                intent.putExtra("city", "dep");
                                intent.putExtra("dep", (Serializable) deptList);
                                startActivityForResult(intent, 4);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(AskSelectDepFragment.this.getContext(), getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Categories are fetched again on each tap, and the list opens the picker under request code
     * 3.
     */
    private void loadDepTypeList(String askKey) {
        depTypeRequest = CTMediaCloudRequest.getInstance().requestDepTypelist(askKey, DepTypeEntity.class,
                new CmsSubscriber<DepTypeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(DepTypeEntity entity) {
                        handleDeptTypeList(entity);
                    }

                    private void handleDeptTypeList(DepTypeEntity entity) {
                        if (entity != null) {
                            List<DepTypeEntity> deptypeentity = entity.app;
                            Intent intent = new Intent(currentActivity, SelectAreaActivity.class);
                            intent.putExtra("city", "dep_type");
                            intent.putExtra("dep_type_list", (Serializable) deptypeentity);
                            startActivityForResult(intent, 3);
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(AskSelectDepFragment.this.getContext(), getString(R.string.load_fail));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch also needs RESULT_OK, so a cancelled picker changes no selection, though the
        // button state below is still recomputed.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Shadows the field; only the label and the stored ask_city_name get the new city.
            String cityName = data.getStringExtra("result");
            cityId = data.getStringExtra("id");
            String unknownCity = XmlUtils.getInstance(currentActivity).getKeyStringValue("ask_city_name", " ");
            if (!unknownCity.equals(cityName)) {
                areaTv.setText(" ");
            }
            cityTv.setText(cityName);
            XmlUtils.getInstance(currentActivity).saveKey("ask_city_name", cityName);
            // A new city clears area, category and department, and areaId goes back to "0" so that
            // an old area never enters areaCode.
            areaTv.setText(" ");
            depTypeTv.setText(" ");
            depTv.setText(" ");
            areaId = "0";
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // A picked area with no id falls back to "0".
            if (data.getStringExtra("id") != null) {
                areaId = data.getStringExtra("id");
            } else {
                areaId = "0";
            }
            String areaName = data.getStringExtra("result");
            areaTv.setText(areaName);
            depTypeTv.setText(" ");
            depTv.setText(" ");
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            deptypeId = data.getStringExtra("deptype");
            depTypeResult = data.getStringExtra("result");
            bure = data.getStringExtra("bure");
            // A bure category hides city and area, matching the province-only query in onClick.
            if ("bure".equals(bure)) {
                cityLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
            } else {
                cityLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
                // Clearing type as well as bure makes onClick build the full province|city|area
                // code for a non-bure category.
                bure = "";
                type = "";
            }
            // ask_dep_name holds the previously chosen category, with " " as its default; the
            // department is cleared only when the category differs from it.
            String unknownDept = XmlUtils.getInstance(currentActivity).getKeyStringValue("ask_dep_name", " ");
            if (!unknownDept.equals(depTypeResult)) {
                depTv.setText(" ");
            }
            depTypeTv.setText(depTypeResult);
            XmlUtils.getInstance(currentActivity).saveKey("ask_dep_name", depTypeResult);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // These locals shadow the fields, and deptId falls back to 0 if the picker sends no
            // deptid.
            String deptName = data.getStringExtra("result");
            int deptId = data.getIntExtra("deptid", 0);
            XmlUtils.getInstance(currentActivity).saveKey("select_dept_id", deptId);
            XmlUtils.getInstance(currentActivity).saveKey("select_dept_name", deptName);
            depTv.setText(deptName);
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String proName = data.getStringExtra("result");
            proId = data.getStringExtra("id");
            // cityList becomes the cities of the province whose id matches; if none matches, the
            // earlier list is kept.
            for (ProvinceEntity provinceEntity : provinceList) {
                if (TextUtils.equals(proId, provinceEntity.id)) {
                    cityList = provinceEntity.city;
                }
            }
            proNameTv.setText(proName);
            // Every lower level is blanked with " ", which trims to empty, so the checks below
            // disable the button until a new department is chosen.
            cityTv.setText(" ");
            areaTv.setText(" ");
            depTypeTv.setText(" ");
            depTv.setText(" ");
            cityId = "0";
            areaId = "0";
        }
        // Runs after every result, picked or cancelled, so the button always matches the labels as
        // they now stand.
        String s1 = depTypeTv.getText().toString().trim();
        String s2 = depTv.getText().toString().trim();
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            isSubmitEnabled = false;
            submitBtn.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#E6E6E6"));
        } else {
            submitBtn.setTextColor(getResources().getColor(R.color.nnf_white));
            LabelStyler.setFillColor((GradientDrawable) submitBtn.getBackground(), Color.parseColor("#EB5A5A"));
            isSubmitEnabled = true;
        }
    }

    /**
     * The listener may stay null, in which case submit only saves areaCode.
     */
    public void setCallback(SubmitStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all three stored requests, so a late response can't touch views after the
        // fragment is gone.
        cancelApiRequest(cityRequest);
        cancelApiRequest(depTypeRequest);
        cancelApiRequest(depRequest);
    }


    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Leaving the tab drops the area id to "0", so the next department query ignores the area
        // unless one is picked again.
        areaId = "0";
    }
}
