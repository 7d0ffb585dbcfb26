/*
 * Shows a shop's info tab: it requests the shop index for this shop with type 4, then fills in the
 * address, business scope and notice text, a horizontal strip of up to five company images, and
 * the business-license image. Views are looked up in onCreateView. They are written only from
 * bindData, which runs in the request's success callback set up in onActivityCreated. Tapping the
 * image count opens RealImageListActivity for the same shop, and tapping a strip image or the
 * license opens GalleryActivity.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.NewShopIndexEntity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.index.GalleryActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class InfoFragment extends BaseFragment {
    /**
     * Shop id, set only by the constructor; it goes into the request URL and the "shopId" extra
     * for the image-list screen.
     */
    private int shopId;
    private TextView tvCompanyAddress;
    private TextView tvBusinessScope;
    private TextView tvNotice;
    private TextView tvCount;
    private TextView emptyImage;
    private RecyclerView recyclerView;
    private ImageView ivBusinessLicense;
    private TextView emptyBusinessLicense;
    public InfoFragment(int id){
        this.shopId=id;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cat_house_info, container, false);
        tvCompanyAddress=view.findViewById(R.id.tvCompanyAddress);
        tvBusinessScope=view.findViewById(R.id.tvBusinessScope);
        tvNotice=view.findViewById(R.id.tvNotice);
        tvCount=view.findViewById(R.id.tvCount);
        recyclerView=view.findViewById(R.id.recyclerView);
        emptyImage=view.findViewById(R.id.emptyImage);
        ivBusinessLicense=view.findViewById(R.id.ivBusinessLicense);
        emptyBusinessLicense=view.findViewById(R.id.emptyBusinessLicense);
        // The count text is visible only when bindData found at least one company image, so this
        // launch is reachable only in that case.
        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),RealImageListActivity.class)
                        .putExtra("shopId",shopId));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views were already bound in onCreateView, so bindData can write to them when the
        // response arrives. The request asks for page 1 with size 10.
        super.onActivityCreated(savedInstanceState);
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shop_index?type=4&page=1&size=10&shop_id=" + shopId, baseActivity, new OnResponseListener<NewShopIndexEntity>() {
            @Override
            public void anyhow() {

            }

            @Override
            public void onSuccess(String msg, NewShopIndexEntity data) {
                bindData(data);
            }

            @Override
            public void onFailure(int code, String msg, String returnDate) {
                // On failure only the server message is toasted, and every view keeps its layout
                // defaults.
                AlertUtil.singleToast(msg);
            }
        });
    }

    /**
     * Fills three sections independently: text fields, the image strip and the license. Each
     * section falls back to its empty state when info or the sub-object it needs is null.
     */
    private void bindData(NewShopIndexEntity info) {
        if (info != null && info.basicInfo != null) {
            // The address is areaName followed directly by street, so "A" and "B" give "AB". The
            // placeholder string is used only when that joined text is empty.
            tvCompanyAddress.setText(StringUtils.isEmpty(info.basicInfo.areaName + info.basicInfo.street) ? "暂无数据" : info.basicInfo.areaName + info.basicInfo.street);
            tvBusinessScope.setText(StringUtils.isEmpty(info.basicInfo.shopBusiness) ? "暂无数据" : info.basicInfo.shopBusiness);
            tvNotice.setText(!StringUtils.isEmpty(info.basicInfo.description) ? info.basicInfo.description : "暂无数据");
        } else {
            tvCompanyAddress.setText("暂无数据");
            tvBusinessScope.setText("暂无数据");
            tvNotice.setText("暂无数据");
        }

        if (info != null && info.company != null && info.company.companyImage != null &&!info.company.companyImage.isEmpty()) {
            // Shows the full count, so 8 images give "8张 >", even though the strip holds at most
            // five.
            tvCount.setText(info.company.companyImage.size()+"张 >");
            tvCount.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,false));
            // Caps the strip: 8 images give max 5 and subList(0, 5), while 3 images give max 3.
            // subList is a view of the response list, not a copy.
            int max=Math.min(5,info.company.companyImage.size());
            RealImageAdapter adapter = new RealImageAdapter(getActivity(),
                    info.company.companyImage.subList(0,max),
                    SizeUtils.dp2px(60));
            recyclerView.setAdapter(adapter);
            // The listener is attached after setAdapter. RealImageAdapter reads it at click time,
            // so taps still reach it.
            adapter.setOnImageItemClickListener(new RealImageAdapter.OnImageItemClickListener() {
                @Override
                public void onClick(int position, NewShopIndexEntity.Company.CompanyIntroduce data) {
                    Intent intent = new Intent(baseActivity, GalleryActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    // The gallery gets only the first max URLs, the same ones the strip shows, so
                    // the adapter position is also the gallery index.
                    for (int i = 0; i < max; i++) {
                        images.add(info.company.companyImage.get(i).fileUrl);
                    }
                    intent.putStringArrayListExtra("imgs", images);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            });
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tvCount.setText("0张 >");
            // Hiding the count removes the only entry to the full image list from this tab.
            tvCount.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // A null or empty URL leaves the empty-license view shown. Otherwise the image is loaded
        // and made tappable.
        if (info != null && info.basicInfo != null && info.basicInfo.businessLicense != null && !info.basicInfo.businessLicense.equals("")) {
            GlideUtil.show(baseActivity, info.basicInfo.businessLicense, ivBusinessLicense, GlideUtil.argb8888());
            // Opens the gallery with the single license URL and no "index" extra, then reports a
            // click event through AnalysisTask.
            ivBusinessLicense.setOnClickListener(view -> {
                Intent intent = new Intent(baseActivity, GalleryActivity.class);
                ArrayList<String> images = new ArrayList<>();
                images.add(info.basicInfo.businessLicense);
                intent.putStringArrayListExtra("imgs", images);
                startActivity(intent);
                AnalysisTask.create("店铺信息", 2).addEventName("营业执照").report();
            });
            emptyBusinessLicense.setVisibility(View.GONE);
        } else {
            emptyBusinessLicense.setVisibility(View.VISIBLE);
        }
    }



}
