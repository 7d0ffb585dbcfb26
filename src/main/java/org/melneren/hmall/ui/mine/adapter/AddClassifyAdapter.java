/*
 * Shows one tappable row that displays a resource category as "group-child" and opens a two-level
 * wheel picker to choose it. The host must be a PublishResourceActivity. Its categoryList supplies
 * the top-level groups, and each group's getChild list is the second level. While that list is
 * null, a tap only asks the activity to load it. Picking a child replaces the entry in data and
 * rebinds the row, whose label is rebuilt by looking up the child's parent group from its id.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.mine.PublishResourceActivity;

public class AddClassifyAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<ResourceCategory> data;
    private PublishResourceActivity mActivity;
    /**
     * Second-level lists, one per top-level group in the same order. It is built on the first
     * picker open that finds categories loaded, and reused after that.
     */
    private List<List<ResourceCategory>> twoLevelList;
    /**
     * Container the picker view attaches to, handed to setDecorView.
     */
    private ViewGroup decorView;

    public AddClassifyAdapter(Context context, ViewGroup decorView) {
        this.context = context;
        // Cast once here, so constructing with any other kind of Context throws
        // ClassCastException.
        this.mActivity = (PublishResourceActivity) context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        // Seeds index 0 so the single row has an entry to bind before anything is chosen. Binding
        // shows the placeholder text while that entry's id is 0.
        data.add(new ResourceCategory());
        this.decorView = decorView;
    }

    public void setData(List<ResourceCategory> data) {
        // Keeps the caller's list itself, so later picker choices write into that same list.
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ResourceCategory> getData() {
        return this.data;
    }

    static final class VH3 extends RecyclerView.ViewHolder{

        public VH3(View itemView) {
            super(itemView);
        }
    }

    static final class VH2 extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView ivDelete;
        public VH2(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }

    static final class VH1 extends RecyclerView.ViewHolder{
        TextView textView;
        public VH1(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    private void popPicker(final int index){
        mActivity.clearEditeTextFoucus();;
        // With no categories loaded there is nothing to pick from. The activity is asked to load
        // them and the tap ends here, so the user has to tap again.
        if (mActivity.categoryList == null) {
            mActivity.getCategoryList();
            return;
        }
        if (twoLevelList == null) {
            twoLevelList = new ArrayList<>();
            for (int i = 0; i < mActivity.categoryList.size(); i++) {
                twoLevelList.add(mActivity.categoryList.get(i).getChild());
            }
        }

        // Preselects the wheels at the current choice by finding the group index k1 and child
        // index k2 whose child id matches. Both stay 0 when nothing matches, so the picker then
        // opens on the first group's first child.
        ResourceCategory category = data.get(index);
        int k1 = 0;
        int k2 = 0;
        List<ResourceCategory> resourceCategories = mActivity.categoryList;
        for (int i = 0; i < resourceCategories.size(); i++) {
            ResourceCategory resourceCategory = resourceCategories.get(i);
            for (int j = 0; j < resourceCategory.getChild().size(); j++) {
                if (resourceCategory.getChild().get(j).getId() == category.getId()) {
                    k1 = i;
                    k2 = j;
                    break;
                }
            }
        }

        // options1 and option2 are the chosen group and child indexes. options3 is unused because
        // no third level is supplied below.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            ResourceCategory resourceCategory = mActivity.categoryList.get(options1).getChild().get(option2);
            data.set(index, resourceCategory);
            notifyItemChanged(index);
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("分类选择")//标题
                .setSubCalSize(15)//确定和取消文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleColor(0xff000000)//标题文字颜色
                .setSubmitColor(0xfff25a38)//确定按钮文字颜色
                .setCancelColor(0xfff25a38)//取消按钮文字颜色
                .setTitleBgColor(0xffffffff)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色

                .setContentTextSize(15)
                .setLabels(null, null, null).setCyclic(false, false, false)
                .setSelectOptions(k1, k2, 0)
                .setOutSideCancelable(false)
                .setDecorView(decorView)
                .isDialog(false)
                .build();
        // Groups and, at the same index, their children. Passing null for the third level leaves
        // only two wheels.
        pvOptions.setPicker(mActivity.categoryList, twoLevelList, null);
        pvOptions.show();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row opens the picker for data index 0.
        View view = inflater.inflate(R.layout.item_publish_resource_classify1, parent, false);
        view.setOnClickListener(v -> {
            popPicker(0);
        });
        return new VH1(view);
    }

    /**
     * Scans each group's children for categoryId and returns the owning group's name, e.g. an id
     * found among the second group's children yields that group's name. Returns an empty string
     * when categories are not loaded or no child matches.
     */
    public String getMainCategoryName(int categoryId) {
        List<ResourceCategory> resourceCategories = mActivity.categoryList;
        if (resourceCategories == null) {
            return "";
        }
        for (int i = 0; i < resourceCategories.size(); i++) {
            ResourceCategory resourceCategory = resourceCategories.get(i);
            for (int j = 0; j < resourceCategory.getChild().size(); j++) {
                if (resourceCategory.getChild().get(j).getId() == categoryId) {
                    return resourceCategory.getName();
                }
            }
        }
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            VH1 vh = (VH1) holder;
            ResourceCategory category = data.get(position);
            // Id 0 means nothing chosen yet, so placeholder text replaces the "group-child" label.
            if (category.getId() == 0) {
                vh.textView.setText("主分类-次分类");
            } else {
                // For a child named B under group A the row reads "A-B". If categories are not
                // loaded, the group part is empty and the row reads "-B".
                vh.textView.setText(getMainCategoryName(category.getId()) + "-" + category.getName());
            }
        } else if (type == 1) {
            VH2 vh = (VH2) holder;
            ResourceCategory category = data.get(position);
            if (category.getId() == 0) {
                vh.textView.setText("主分类-次分类");
            } else {
                vh.textView.setText(getMainCategoryName(category.getId()) + "-" + category.getName());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder builds a VH1 whatever the type, and position 0 maps to type 0.
        if (position == 0) return 0;

        int size = data.size();
        if (size == 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Exactly one row, so only data index 0 is ever shown or edited, however many entries data
        // holds.
        return 1;
    }
}
