/*
 * Shows one resource category as tabs: a "全部" page for the category itself and one page per child,
 * with a banner on top and four filter buttons for company region, service region, price and sort.
 * The category comes either from intent extras or, failing those, from a fetched category list
 * matched by parentId. Each filter choice is stored on the ClassifyFragment of the current tab,
 * and then autoRefresh is called. Its listener reloads that tab's first page of resources along
 * with the banner and price ranges. Switching tabs rewrites the filter labels from the selected
 * fragment, so each tab keeps its own filters.
 */
package org.melneren.hmall.ui.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.dialog.SelectPriceDialog;
import org.melneren.hmall.dialog.SelectProvinceDialog;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.PriceEntity;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.fragment.ClassifyFragment;
import org.melneren.hmall.ui.main.adapter.BannerAdapter;
import org.melneren.hmall.ui.view.RectangleIndicator;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.ButtonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ClassifyActivity extends BaseActivity {
    private
    ImageView ivSearch;
    SmartRefreshLayout refreshLayout;
    private
    Banner<BannerBean, BannerAdapter> vBanner;
    private SlidingTabLayout tabLayout;
    private
    TextView tvTitle, tvArea;

    /**
     * Service-region code of the current tab, copied from its fragment's shop_location on each
     * selection and tab change. It preselects the entry when the province dialog opens, and null
     * means none is chosen.
     */
    Integer shopLocation;

    TextView tvProvince;

    TextView tvRank;

    TextView tvPrice;

    ViewPager viewPager;

    private BannerAdapter bannerAdapter;

    /**
     * The category being shown. It stays null until it is set from the "father" extra or found by
     * getCategoryList, and onStart reports the page view only once it is set.
     */
    private ResourceCategory category;

    /**
     * Id used for the banner request. It is taken from the category, or from the "parentId" extra
     * (default 0) when the extras are incomplete.
     */
    private int parentId;

    /**
     * Tab pages in tab order: index 0 is the parent category and index i+1 is the i-th child.
     * Every filter handler casts fragments.get(viewPager.getCurrentItem()) to ClassifyFragment, so
     * this list and the pager positions must stay aligned.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * 地址列表(省列表)
     */
    public List<CityItem> provinceList = new ArrayList<>();

    /**
     * 价格区间列表
     */
    public List<PriceEntity> priceEntityList = new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped while the category is still being fetched; getCategoryList reports the same
        // event once it finds the category.
        if (category != null) {
            AnalysisTask.create("分类列表页", 1)
                    .addEventValue(category.getName())
                    .report();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * Both dialogs are built on their first click and reused on later clicks.
     */
    SelectProvinceDialog selectProvinceDialog;

    SelectPriceDialog selectPriceDialog;

    private void assignViews() {
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        vBanner = (Banner<BannerBean, BannerAdapter>) findViewById(R.id.vBanner);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvProvince = (TextView) findViewById(R.id.tvProvince);
        tvRank = (TextView) findViewById(R.id.tvRank);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        viewPager = (ViewPager) findViewById(R.id.viewPager);


    }

    @Override
    protected void initView() {

        assignViews();

        tvTitle = initTop("");
        ivSearch.setOnClickListener(v -> {
            startActivity(new Intent(this, SearchActivity.class));
            AnalysisTask.create("分类列表页", 2).addEventName("搜索框").report();
        });
        getProvinceList();
        ArrayList<ResourceCategory> categories =
                getIntent().getParcelableArrayListExtra("childList");
        category = getIntent().getParcelableExtra("father");
        // The direct path needs both extras. Otherwise pull-to-refresh stays disabled until
        // getCategoryList finds the category and builds the tabs, because only init installs the
        // refresh listener.
        if (categories == null || category == null) {
            refreshLayout.setEnableRefresh(false);
            parentId = getIntent().getIntExtra("parentId", 0);
            getCategoryList(parentId);
        } else {
            parentId = category.getId();
            tvTitle.setText(category.getName());
            init(categories);
        }

        //banner
        int round = Utils.dp2px(this, 5.0F);
        vBanner.setBannerRound2(round);
        bannerAdapter = new BannerAdapter(this);
        // Indicator sizes come from the same 5dp value: unselected bars are 5dp wide, the selected
        // bar is 15dp, and the gaps are 5dp.
        vBanner
                .setAdapter(bannerAdapter)
                .setIndicator(new RectangleIndicator(this))
                .setIndicatorNormalColorRes(R.color.color80FFFFFF)
                .setIndicatorSelectedColorRes(R.color.white)
                .setIndicatorNormalWidth(round)
                .setIndicatorSelectedWidth(3 * round)
                .setIndicatorSpace(round)
                .setIndicatorRadius(0)
                .addBannerLifecycleObserver(this)
                .setOnBannerListener((o, position) -> {
                    BannerBean banner = (BannerBean) o;
                    Utils.jumpPage(ClassifyActivity.this, banner.getJump_type_id(), banner.getJump_url());
                    AnalysisTask.create("分类列表页", 2)
                            .addEventName("banner")
                            .addEventValue(String.valueOf(banner.getId()))
                            .addTargetPage(String.valueOf(banner.getJump_type_id()))
                            .addTargetValue(banner.getJump_url())
                            .report();
                });

        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        refreshLayout.setEnableLoadMore(false);
        // parentId is set synchronously on both paths before this runs, so the banner request uses
        // the right id even while the category list is still loading.
        getBanner();
    }

    /**
     * Fetches the price ranges for the price dialog. The list is cleared and refilled in place,
     * not replaced, because the dialog receives this same list object each time it opens. A
     * failure leaves the previous entries as they were.
     */
    private void requestPriceList() {
        HttpUtil.get(MyApplication.BASE_URL + "resource/resource/price", this, new OnResponseListener<ArrayList<PriceEntity>>() {

            @Override
            public void onSuccess(String msg, ArrayList<PriceEntity> entity) {
                if (priceEntityList.size() > 0) {
                    priceEntityList.clear();
                }
                priceEntityList.addAll(entity);
            }

            @Override
            public void anyhow() {
            }

            @Override
            public void onFailure(int code, String msg, String err) {
            }
        });
    }

    /**
     * Builds the tabs and wires every filter button. It must run only once category is known,
     * since the "全部" tab is built from it. A null child list gives a single "全部" tab; three
     * children give four tabs.
     */
    private void init(ArrayList<ResourceCategory> categories) {

        if (categories == null) {
            categories = new ArrayList<>();
        }
        String[] tabs = new String[categories.size() + 1];
        tabs[0] = "全部";
        fragments.add(new ClassifyFragment(category));
        for (int i = 0; i < categories.size(); i++) {
            ResourceCategory rc = categories.get(i);
            tabs[i + 1] = rc.getName();
            fragments.add(new ClassifyFragment(rc));
        }
        tabLayout.setViewPager(viewPager, tabs, this, fragments);

        // A pull-down or autoRefresh reloads the current tab's first page together with the banner
        // and price ranges.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getResourceList();
            getBanner();
            requestPriceList();
        });

        tvArea.setOnClickListener(v -> {
            // Until mProvinceList is available, a tap only calls getProvinceList and returns, so
            // the picker opens on a later tap.
            if (mProvinceList == null) {
                getProvinceList();
                return;
            }

            ClassifyFragment fragment = (ClassifyFragment) fragments.get(viewPager.getCurrentItem());

            // The picker is preselected with the tab's current region code, or with -1 when none
            // is set.
            AlertUtil.cityPicker(ClassifyActivity.this, mProvinceList,
                    fragment.location != null ? fragment.location : -1,
                    item -> {
                        fragment.location = item.region_code;
                        fragment.locationName = item.region_name;
                        tvArea.setBackgroundResource(R.drawable.shape_gray_corner5);
                        tvArea.setText(item.region_name);
                        refreshLayout.autoRefresh();
                        AnalysisTask.create("分类列表页", 2)
                                .addEventName("地区筛选")
                                .addEventValue(item.region_name)
                                .report();
                    });
        });

        tvProvince.setOnClickListener(v -> {
            if (ButtonUtil.isFastDoubleClick() || mProvinceList == null || TextUtils.isEmpty(mProvinceList.toString())) {
                return;
            }

            if (selectProvinceDialog == null) {
                selectProvinceDialog = new SelectProvinceDialog(new SelectProvinceDialog.SelectProvinceDialogListener() {
                    @Override
                    public void selectItem(Integer shop_location, String shop_location_name) {
                        ClassifyFragment fragment = (ClassifyFragment) fragments.get(viewPager.getCurrentItem());
                        fragment.shop_location = shop_location;
                        fragment.shop_location_name = shop_location_name;
                        shopLocation = shop_location;

                        refreshLayout.autoRefresh();

                        selectProvinceDialog.dismiss();

                        tvProvince.setBackgroundResource(R.drawable.shape_gray_corner5);
                        tvProvince.setText(shop_location_name);
                    }

                    @Override
                    public void dismiss() {
                        selectProvinceDialog.dismiss();
                    }
                });

                // Copied only when the dialog is first built, so the dialog keeps the entries it
                // was given at that point.
                provinceList.addAll(mProvinceList);
            }
            selectProvinceDialog.setProvinceList(provinceList);

            System.out.println("测试一下打开弹窗shopLocation传值：" + shopLocation);

            selectProvinceDialog.setCheckItem(shopLocation, 1);

            selectProvinceDialog.show(getSupportFragmentManager(), ClassifyActivity.class.getSimpleName());
        });

        //价格
        tvPrice.setOnClickListener(v -> {
            if (ButtonUtil.isFastDoubleClick() || priceEntityList == null || TextUtils.isEmpty(priceEntityList.toString())) {
                return;
            }

            if (selectPriceDialog == null) {
                selectPriceDialog = new SelectPriceDialog(new SelectPriceDialog.SelectPriceDialogListener() {
                    @Override
                    public void selectItem(PriceEntity item) {
                        ClassifyFragment fragment = (ClassifyFragment) fragments.get(viewPager.getCurrentItem());

                        // The "全部" entry clears both bounds. This drops the price filter from the
                        // request and resets the label to "价格".
                        if (item.getPrice_str().equals("全部")) {
                            fragment.currentMax = null;
                            fragment.currentMin = null;
                        } else {
                            fragment.currentMax = item.getMax();
                            fragment.currentMin = item.getMin();
                        }

                        selectPriceDialog.dismiss();

                        tvPrice.setBackgroundResource(R.drawable.shape_gray_corner5);

                        refreshLayout.autoRefresh();

                        tvPrice.setText(item.getPrice_str().equals("全部") ? "价格" : item.getPrice_str());

                        // Read back after setText so the stored label matches what the button
                        // shows; onPageSelected restores it when the user returns to this tab.
                        fragment.priceStr = tvPrice.getText().toString().trim();
                    }

                    @Override
                    public void dismiss() {
                        selectPriceDialog.dismiss();
                    }
                });
            }

            selectPriceDialog.setPriceList(priceEntityList);
            selectPriceDialog.show(getSupportFragmentManager(), ClassifyActivity.class.getSimpleName());
        });

        tvRank.setOnClickListener(v -> {
            if (ButtonUtil.isFastDoubleClick()) {
                return;
            }
            // The sort choices map to gorder 1 (default), 2 (hot calls) and 3 (hot clicks). The
            // new-sort option changes nothing.
            AlertUtil.synthesisSort(ClassifyActivity.this, new AlertUtil.OnSynthesisSortListener() {
                @Override
                public void onNormalSort() {
                    ClassifyFragment fragment = (ClassifyFragment) fragments.get(viewPager.getCurrentItem());
                    fragment.gorder = 1;
                    fragment.sortName = "默认排序";
                    tvRank.setBackgroundResource(R.drawable.shape_gray_corner5);
                    refreshLayout.autoRefresh();
                    tvRank.setText("默认排序");
                }

                @Override
                public void onNewSort() {

                }

                @Override
                public void onHotCall() {
                    ClassifyFragment fragment = (ClassifyFragment) fragments.get(viewPager.getCurrentItem());

                    fragment.gorder = 2;
                    tvRank.setBackgroundResource(R.drawable.shape_gray_corner5);
                    refreshLayout.autoRefresh();
                    fragment.sortName = "热门拨打";
                    tvRank.setText("热门拨打");
                }

                @Override
                public void onHotClick() {
                    ClassifyFragment fragment = (ClassifyFragment) fragments.get(viewPager.getCurrentItem());

                    fragment.gorder = 3;
                    tvRank.setBackgroundResource(R.drawable.shape_gray_corner5);
                    refreshLayout.autoRefresh();
                    fragment.sortName = "热门点击";
                    tvRank.setText("热门点击");
                }
            });

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ClassifyFragment fragment = (ClassifyFragment) fragments.get(position);
                if (fragment.location != null) {
                    tvArea.setBackgroundResource(R.drawable.shape_gray_corner5);
                    tvArea.setText(fragment.locationName);
                } else {
                    tvArea.setBackground(null);
                    tvArea.setText("企业所在地区");
                }
                if (fragment.shop_location != null) {
                    tvProvince.setBackgroundResource(R.drawable.shape_gray_corner5);
                    shopLocation = fragment.shop_location;
                    System.out.println("测试一下当前shopLocation：" + shopLocation);
                    tvProvince.setText(fragment.shop_location_name);
                } else {
                    tvProvince.setBackground(null);
                    tvProvince.setText("资源服务地区");
                    shopLocation = null;
                }
                if (fragment.currentMax != null && fragment.currentMin != null) {
                    tvPrice.setBackgroundResource(R.drawable.shape_gray_corner5);
                    tvPrice.setText(fragment.priceStr);
                } else {
                    tvPrice.setBackground(null);
                    tvPrice.setText("价格");
                }

                if (fragment.gorder != null) {
                    tvRank.setBackgroundResource(R.drawable.shape_gray_corner5);
                    tvRank.setText(fragment.sortName);
                } else {
                    tvRank.setBackground(null);
                    tvRank.setText("默认排序");
                }

                // Position 0 is the parent-category tab and is reported as "全部".
                if (position > 0) {
                    String categoryName = fragment.category.getName();
                    AnalysisTask.create("分类列表页", 2)
                            .addEventName("次分类标签")
                            .addEventValue(categoryName)
                            .report();
                }else {
                    AnalysisTask.create("分类列表页", 2)
                            .addEventName("次分类标签")
                            .addEventValue("全部")
                            .report();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first load of price ranges happens here; every refresh loads them again.
        requestPriceList();

    }

    /**
     * Searches the returned top-level categories for the one whose id equals parentId, and only
     * the first match is used. If none matches or the list is empty, nothing changes: the title
     * stays blank and refresh stays disabled.
     */
    private void getCategoryList(int parentId) {
        HttpUtil.get("category", this, new OnResponseListener<ArrayList<ResourceCategory>>() {
            @Override
            public void onSuccess(String msg, ArrayList<ResourceCategory> categories) {
                if (categories == null || categories.size() <= 0) {
                    return;
                }
                for (int i = 0; i < categories.size(); i++) {
                    ResourceCategory c = categories.get(i);
                    if (c.getId() == parentId) {
                        category = c;
                        tvTitle.setText(category.getName());
                        refreshLayout.setEnableRefresh(true);

                        init(category.getChild());

                        AnalysisTask.create("分类列表页", 1)
                                .addEventValue(category.getName())
                                .report();
                        return;
                    }
                }
            }

            @Override
            public void anyhow() {
            }

            @Override
            public void onFailure(int code, String msg, String err) {

            }
        });
    }

    private void getBanner() {
        HttpUtil.get("banner/index?type=2&type_id=" + parentId, this, new OnResponseListener<List<BannerBean>>() {
            @Override
            public void onSuccess(String msg, List<BannerBean> data) {
                // An empty result hides the banner. Otherwise the adapter gets the data, the
                // banner moves to item 1 without animation, and the banner is shown.
                if (data.size() == 0) {
                    vBanner.setVisibility(View.GONE);
                } else {
                    bannerAdapter.setDatas(data);
                    vBanner.setCurrentItem(1, false);
                    bannerAdapter.notifyDataSetChanged();
                    vBanner.setVisibility(View.VISIBLE);
                    // Joins the banner ids with commas for the exposure report; for example, ids
                    // 7, 9 and 12 become "7,9,12".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0) {
                            builder.append(data.get(i).getId());
                        } else {
                            builder.append(",");
                            builder.append(data.get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(1, builder.toString());
                }
            }

            @Override
            public void anyhow() {
            }

            @Override
            public void onFailure(int code, String msg, String err) {
            }
        });
    }

    /**
     * Requests page 1 of the current tab using that tab's filters. Only filters that are set are
     * sent, and the price bounds only when both exist. fragment.location is sent under the key
     * shop_location and fragment.shop_location under location.
     */
    private void getResourceList() {
        ClassifyFragment fragment = (ClassifyFragment) fragments.get(viewPager.getCurrentItem());
        Map<String, Object> params = new HashMap<>();

        params.put("cid", fragment.category.getId());
        if (fragment.location != null) {
            params.put("shop_location", fragment.location);
        }
        if (fragment.shop_location != null) {
            params.put("location", fragment.shop_location);
        }

        if (fragment.currentMax != null && fragment.currentMin != null) {
            params.put("min_price", fragment.currentMin);
            params.put("max_price", fragment.currentMax);
        }

        if (fragment.gorder != null) {
            params.put("gorder", fragment.gorder);
        }
        params.put("p", 1);

        // The fragment captured above receives the result even if the user has switched tabs
        // meanwhile. Its page is reset to 1 whether the list came back empty or not.
        HttpUtil.postJson("resourcev2/category", this, params, new OnResponseListener<ArrayList<Resource>>() {
            @Override
            public void onSuccess(String msg, ArrayList<Resource> data) {
                if (data.size() == 0) {
                    fragment.adapter.clearData();
                    fragment.page = 1;
                } else {
                    fragment.adapter.setData(data);
                    fragment.page = 1;
                }
            }

            @Override
            public void anyhow() {
                // Ends the refresh animation started by autoRefresh or by a pull.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int code, String msg, String err) {

            }
        });
    }

    private void getData() {
    }

}
