/*
 * Shows a filter screen with three single-choice grids (request status, category, budget) and a
 * two-level city picker popup, seeded from the launching Intent's extras and sent back to the
 * caller on submit. initData reads the extras, builds the fixed status and category lists, starts
 * the city task and posts the budget request. comeResult builds the city popup once the task
 * returns, and onResponse fills the budget grid. Each click clears the other entries, marks one,
 * and stores its value in type, type_id, act_yusuan_id or city_id and city, which the submit view
 * writes back with RESULT_OK.
 */
package org.melneren.hmall.ui.help;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.Agent;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.NetException;
import org.melneren.hmall.agent.Rsp;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.entity.HelpBean;
import org.melneren.hmall.entity.SelectorBean;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.help.adapter.ScreenAdapter;
import org.melneren.hmall.ui.help.adapter.ScreenTypeAdapter;
import org.melneren.hmall.ui.main.adapter.HelpCityAdapter;
import org.melneren.hmall.ui.utils.OkhttpUtil.HttpCallBack;
import org.melneren.hmall.ui.utils.OkhttpUtil.OkHttpUtil;
import org.melneren.hmall.ui.utils.Tools;
import org.melneren.hmall.util.GsonUtil;

import priv.tb.magi.WorkerInject;
import priv.tb.magi.task.Task;
import priv.tb.magi.task.TaskWorker;

public class HelpScreenActivity extends OldBaseActivity implements HttpCallBack, View.OnClickListener {
    RecyclerView rvSelectorStatus;
    RecyclerView rvSelectorType;
    RecyclerView rvSelectorPrice;
    LinearLayout llSelector;
    private ScreenTypeAdapter adapter;
    private ScreenTypeAdapter adapter1;
    private ScreenAdapter adapter2;
    private int mold;
    /**
     * Holds the status id as a string, "0" to "3", matching the ids in list, not a position.
     */
    private String type = "";
    /**
     * Budget id; 0 matches the entry that onResponse inserts at the front of info1.
     */
    private int act_yusuan_id = 0;
    private List<HelpBean> list = new ArrayList<>();
    private List<HelpBean> data = new ArrayList<>();
    private List<SelectorBean.Data> info1 = new ArrayList<>();
    private PopupWindow provincePop;
    private int city_id = 0;
    private String city;
    /**
     * shownCityId and shownCity snapshot the choice when the popup opens, so cancel can undo taps
     * made inside it.
     */
    private int shownCityId = 0;
    private String shownCity;
    TextView selectorAdress;
    View selector_post;
    View selector_screen_back;
    private int type_id = 0;
    /**
     * Loads the city list; its result comes back through comeResult under task id 1.
     */
    @WorkerInject(id = 1, methodId = 2)
    private TaskWorker<Rsp> cityList;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selector_screen_activity;
    }

    @Override
    protected void logOff() {

    }

    @Override
    protected void removedByShop() {

    }
    private void assignViews() {

        selectorAdress = (TextView) findViewById(R.id.selector_adress);
        rvSelectorStatus = (RecyclerView) findViewById(R.id.rv_selector_status);
        rvSelectorType = (RecyclerView) findViewById(R.id.rv_selector_type);
        rvSelectorPrice = (RecyclerView) findViewById(R.id.rv_selector_price);
        llSelector = (LinearLayout) findViewById(R.id.ll_selector);
        selector_post = findViewById(R.id.selector_post);
        selector_screen_back = findViewById(R.id.selector_screen_back);
    }

    @Override
    protected void initData() {
        assignViews();
        // Until this task returns, provincePop stays null, so tapping the address view does
        // nothing.
        cityList.workOn();

        mold = getIntent().getIntExtra("mold", 0);
        // Compared by string id below; for example "2" marks the third status entry.
        type = getIntent().getStringExtra("type");
        act_yusuan_id = getIntent().getIntExtra("act_yusuan_id", 0);
        city_id = getIntent().getIntExtra("act_city_id", 0);
        type_id = getIntent().getIntExtra("type_id", 0);
        city = getIntent().getStringExtra("city");
        selectorAdress.setText(city);

        list.add(new HelpBean("全部", false, "0"));
        list.add(new HelpBean("求助中", false, "1"));
        list.add(new HelpBean("求助完成", false, "2"));
        list.add(new HelpBean("联系过", false, "3"));
        for (int i = 0; i < list.size(); i++) {
            if (type.equals(list.get(i).getId())) {
                list.get(i).setStatus(true);
            }
        }
        // mold 1 picks the first category set and any other value picks the second; ids skip
        // numbers, so type_id always stores the id, never the grid position.
        if (mold == 1) {
            data.add(new HelpBean("全部", false, "0"));
            data.add(new HelpBean("艺人", false, "1"));
            data.add(new HelpBean("专家", false, "2"));
            data.add(new HelpBean("网红", false, "3"));
            data.add(new HelpBean("演出", false, "5"));
            data.add(new HelpBean("展陈", false, "6"));
            data.add(new HelpBean("场地", false, "7"));
            data.add(new HelpBean("舞美", false, "8"));
            data.add(new HelpBean("媒介", false, "9"));
        } else {
            data.add(new HelpBean("全部", false, "0"));
            data.add(new HelpBean("演唱会", false, "34"));
            data.add(new HelpBean("赛事", false, "35"));
            data.add(new HelpBean("签售", false, "36"));
            data.add(new HelpBean("其他", false, "37"));
        }
        for (int i = 0; i < data.size(); i++) {
            // type_id is turned into a string to match the ids; the default 0 marks the first
            // entry of either set.
            if ((type_id + "").equals(data.get(i).getId())) {
                data.get(i).setStatus(true);
            }
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        // If the token cannot be read, the failure is only logged and the request is still posted
        // without it.
        try {
            paramsMap.put("token", HMAgent.get().getToken());
        } catch (NetException e) {
            e.printStackTrace();
        }
        // 1093 is the request code that onResponse switches on to parse the budget list.
        OkHttpUtil.getInstance().post(paramsMap, Agent.SERVICE_URL + "/index.php?s=APIV1/Member/HelpYusuan", 1093, this);
        GridLayoutManager gridLayoutManager0 = new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false);
        rvSelectorStatus.setLayoutManager(gridLayoutManager0);

        adapter = new ScreenTypeAdapter(R.layout.seletor_type_item, list);
        rvSelectorStatus.setAdapter(adapter);
        // The id is chosen by matching the clicked title, so each case must stay in step with the
        // titles and ids added to list above.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setStatus(false);
            }
            list.get(position).setStatus(true);
            switch (list.get(position).getTitle()) {
                case "全部":
                    type = "0";
                    break;
                case "求助中":
                    type = "1";
                    break;
                case "求助完成":
                    type = "2";
                    break;
                case "联系过":
                    type = "3";
                    break;
            }
            adapter.notifyDataSetChanged();
        });
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false);
        rvSelectorType.setLayoutManager(gridLayoutManager1);

        adapter1 = new ScreenTypeAdapter(R.layout.seletor_type_item, data);
        rvSelectorType.setAdapter(adapter1);
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setStatus(false);
            }
            data.get(position).setStatus(true);
            // The string id is parsed back to an int; for example tapping the entry with id "35"
            // sets type_id to 35.
            type_id = Integer.parseInt(data.get(position).getId());
            adapter.notifyDataSetChanged();
        });

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false);
        rvSelectorPrice.setLayoutManager(gridLayoutManager2);
        // info1 is empty at this point; the adapter is bound to the same list object, so
        // onResponse only has to add items and notify.
        adapter2 = new ScreenAdapter(R.layout.seletor_item, info1);
        rvSelectorPrice.setAdapter(adapter2);
        adapter2.setOnItemClickListener((adapter, view, position) -> {

            for (int i = 0; i < info1.size(); i++) {
                info1.get(i).setStatus(false);
            }
            info1.get(position).setStatus(true);
            act_yusuan_id = info1.get(position).getId();
            adapter2.notifyDataSetChanged();
        });
    }

    @Override
    public void comeResult(Task<?> task, Rsp rsp) {
        super.comeResult(task, rsp);
        if (task.id() == 1) {
            if (rsp.code == 0) {
                List<CityItem> list = new ArrayList<>();
                // A national entry with region code 0 and no children goes first, so choosing it
                // sets city_id to 0.
                list.add(new CityItem(0, "全国", 0,0));
                // rsp.data() is cast unchecked to a list of CityItem for task id 1.
                for (CityItem cityItem : (List<CityItem>) rsp.data()) {
                    list.add(cityItem);
                }
                initProvincePop(list, "请选择活动城市");
            } else {
                toast(rsp.info);
            }
        }
    }

    /**
     * Built once per city-task result; the left list holds top-level regions, and the right list
     * is filled from the child list of the tapped region.
     */
    private void initProvincePop(List<CityItem> list, String title) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_help_city, null);
        provincePop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(this, 300), true);
        // Not focusable and not outside-touchable, so a touch outside does not close it; the
        // cancel and confirm views call dismiss.
        provincePop.setFocusable(false);
        provincePop.setOutsideTouchable(false);
        provincePop.setBackgroundDrawable(new ColorDrawable());

        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        RecyclerView rvTypeOne = (RecyclerView) inflate.findViewById(R.id.rv_type_one);
        RecyclerView rvTypeTwo = (RecyclerView) inflate.findViewById(R.id.rv_type_two);

        rvTypeOne.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        HelpCityAdapter typeOneAdapter = new HelpCityAdapter(R.layout.item_help_city, list);
        rvTypeOne.setAdapter(typeOneAdapter);
        typeOneAdapter.setOnItemClickListener((adapter, view6, position) -> {
            typeOneAdapter.setSelPos(position);
            // A region with no children is selected as-is and the second list is hidden.
            if (list.get(position).child == null || list.get(position).child.size() == 0) {
                city_id = list.get(position).region_code;
                city = list.get(position).region_name;

                rvTypeTwo.setVisibility(View.INVISIBLE);
            } else {
                rvTypeTwo.setVisibility(View.VISIBLE);
                // A region with children is itself selected until a child is tapped, and a fresh
                // adapter for its children replaces the previous one.
                city = list.get(position).region_name;
                city_id = list.get(position).region_code;
                rvTypeTwo.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                HelpCityAdapter typeTwoAdapter = new HelpCityAdapter(R.layout.item_help_city, list.get(position).child);
                rvTypeTwo.setAdapter(typeTwoAdapter);

                typeTwoAdapter.setOnItemClickListener((innerAdapter, view7, position2) -> {
                    typeTwoAdapter.setSelPos(position2);
                    city_id = list.get(position).child.get(position2).region_code;
                    // The label joins the region name and the child name; city_id takes the
                    // child's region code.
                    city = list.get(position).region_name + list.get(position).child.get(position2).region_name;
                });
            }


        });

        tvCancel.setOnClickListener(view5 -> {
            // Restores the snapshot, because each tap in the lists has already overwritten city_id
            // and city.
            city_id = shownCityId;
            city = shownCity;
            provincePop.dismiss();
        });
        tvConfirm.setOnClickListener(view5 -> {

            // Only the label is updated here; city_id and city were already set by the list taps.
            if (!TextUtils.isEmpty(city)) {
                selectorAdress.setText(city);
                provincePop.dismiss();
            } else {
                toast("请选择城市");
            }
        });

        // Undoes the darkening done by makeWindowDark in onClick, whichever button closed the
        // popup.
        provincePop.setOnDismissListener(() -> {
            makeWindowLight();
        });
    }

    @Override
    public void onResponse(int requestCode, String data) {
        switch (requestCode) {
            case 1093:
                SelectorBean bean = GsonUtil.gson().fromJson(data, SelectorBean.class);
                // Only status 0 fills the grid; any other status leaves the budget grid empty
                // without a message.
                if (bean.getStatus() == 0) {

                    info1.addAll(bean.getData());
                    // The no-limit entry with id 0 goes in after the server items so it always
                    // lands at index 0.
                    info1.add(0, new SelectorBean.Data(0, "不限", false));

                    for (int i = 0; i < info1.size(); i++) {
                        // With the default act_yusuan_id of 0, the inserted first entry is marked.
                        if (info1.get(i).getId() == act_yusuan_id) {
                            info1.get(i).setStatus(true);
                        }
                    }
                    adapter2.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        selectorAdress.setOnClickListener(this);
        selector_post.setOnClickListener(this);
        selector_screen_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selector_post://提交
                // putExtra writes into the launching Intent itself, so any extras not overwritten
                // here are returned unchanged as well.
                setResult(RESULT_OK, getIntent()
                        .putExtra("type", type)
                        .putExtra("act_yusuan_id", act_yusuan_id)
                        .putExtra("act_city_id", city_id)
                        .putExtra("type_id", type_id)
                        .putExtra("city", city)
                );
                finish();
                break;
            case R.id.selector_screen_back://返回
                finish();
                break;
            case R.id.selector_adress:
                hideInput();
                if (provincePop != null) {
                    // Snapshot taken before showing, for the cancel button to restore.
                    shownCityId = city_id;
                    shownCity = city;
                    makeWindowDark();
                    provincePop.showAtLocation(llSelector, Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }
}
