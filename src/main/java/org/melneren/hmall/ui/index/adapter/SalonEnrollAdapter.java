/*
 * Shows the attendees added for a salon sign-up and lets the user add, edit or delete them through
 * a bottom dialog. The shown list changes only through setData, which also marks the ticket types
 * of discontinued entries as unavailable in the shared SalonInfo, so the price picker greys them
 * out. Every add, edit or delete works on a Gson copy of the list and hands that copy to
 * OnChangeListener. The adapter's own list stays as it was until the copy comes back through
 * setData. The dialog builds a SalonPriceAdapter over the same SalonInfo and reads its selected
 * index on confirm.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SalonInfo;
import org.melneren.hmall.entity.SalonPerson;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.Utils;

public class SalonEnrollAdapter  extends RecyclerView.Adapter<SalonEnrollAdapter.VH> {
    private Context context;
    private List<SalonPerson> data;
    private LayoutInflater inflater;
    private OnChangeListener onChangeListener;
    /**
     * Salon details shared with the price picker; setData writes status changes into its price
     * list.
     */
    private SalonInfo info;
    /**
     * Gray used for struck-through prices in onBindViewHolder.
     */
    private int grayColor;

    public SalonEnrollAdapter(Context context, SalonInfo info) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        this.info = info;
        grayColor = Color.parseColor("#B1B1B1");
    }

    public List<SalonPerson> getData(){
        return data;
    }

    /**
     * Keeps the given list by reference, not a copy. For each entry with is_can 0, the first price
     * bean with the same id gets status 0, which SalonPriceAdapter draws gray and refuses to
     * select on tap. This method only ever sets status to 0, never back to 1.
     */
    public void setData(List<SalonPerson> data) {
        this.data = data;
        for(int i=0;i<data.size();i++){
            SalonPerson person = data.get(i);
            if(person.getIs_can() == 0){
                int price_id = person.getPrice_id();
                for(int j=0;j<info.getPricelist().size();j++){
                    SalonInfo.PriceBean bean = info.getPricelist().get(j);
                    if(bean.getId() == price_id){
                        bean.setStatus(0);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * A null person means adding a new attendee; otherwise its fields are prefilled and the title
     * changes to editing. Each validation failure shows a toast and returns before dismiss, so the
     * dialog stays open with the input kept.
     */
    public void alert(SalonPerson person){
        View view = LayoutInflater.from(context).inflate(R.layout.alert_add_salon,null);
        EditText etName = view.findViewById(R.id.etName);
        EditText etPhone = view.findViewById(R.id.etPhone);
        EditText etCompanyName = view.findViewById(R.id.etCompanyName);
        EditText etJobTitle = view.findViewById(R.id.etJobTitle);
        // A job_required of 1 makes company and job mandatory, both in these hints and in the
        // confirm checks below.
        if(info.getJob_required() == 1){
            etCompanyName.setHint("*必填");
            etJobTitle.setHint("*必填");
        } else {
            etJobTitle.setHint("*选填");
            etCompanyName.setHint("*选填");
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // Preselects the person's ticket type. Without a break, the last bean with a matching id
        // wins. The index stays -1 (nothing selected) for a new person or for an id no longer in
        // the price list.
        int index = -1;
        if(person != null){
            for(int j=0;j<info.getPricelist().size();j++){
                SalonInfo.PriceBean bean = info.getPricelist().get(j);
                if(bean.getId() == person.getPrice_id()){
                    index = j;
                }
            }
        }

        SalonPriceAdapter priceAdapter = new SalonPriceAdapter(context, info, index);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(priceAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The filter checks each inserted chunk as a whole, so a paste with one disallowed
        // character is dropped entirely; returning null keeps the input as typed.
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            Pattern pattern = Pattern.compile("[a-zA-Z|\u4e00-\u9fa5]+");
            Matcher matcher = pattern.matcher(source.toString());
            // 判断输入的字符格式是否匹配
            if (!matcher.matches()) {
                // 输入的不是字母或汉字则拒绝本次输入
                return "";
            } else {
                return null;
            }
        };
        // Only the company field gets this filter; name, phone and job accept any text.
        etCompanyName.setFilters(new InputFilter[]{inputFilter});

        if(person != null){
            etName.setText(person.getSign_name());
            etPhone.setText(person.getSign_mobile());
            etCompanyName.setText(person.getSign_company());
            etJobTitle.setText(person.getSign_job());
            TextView text1 = view.findViewById(R.id.text1);
            text1.setText("编辑人员");
        }

        TextView tvOk = view.findViewById(R.id.tvOk);
        // Created before the confirm listener so that the listener can dismiss it after a
        // successful save.
        AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.FullWidthDialog).setView(view).setCancelable(true).create();
        tvOk.setOnClickListener(v -> {
            String name = etName.getText().toString();
            if(name.equals("")){
                AlertUtil.singleToast("请输入姓名");
                return;
            }
            String phone = etPhone.getText().toString();
            if(phone.equals("")){
                AlertUtil.singleToast("请输入联系方式");
                return;
            }
            if(!Utils.isPhoneNumber(phone)){
                AlertUtil.singleToast("请输入正确的联系方式");
                return;
            }

            // Without job_required, both fields are read as they are and may be empty strings.
            String companyName,jobTitle;
            if(info.getJob_required() == 1){
                companyName = etCompanyName.getText().toString();
                if(companyName.equals("")){
                    AlertUtil.singleToast("请输入公司名称");
                    return;
                }
                jobTitle = etJobTitle.getText().toString();
                if(jobTitle.equals("")){
                    AlertUtil.singleToast("请输入公司职位");
                    return;
                }
            } else {
                companyName = etCompanyName.getText().toString();
                jobTitle = etJobTitle.getText().toString();
            }

            // -1 means no ticket type has been chosen; a tap in SalonPriceAdapter never selects a
            // type with status 0.
            if(priceAdapter.getSelectedIndex() == -1){
                AlertUtil.singleToast("请选择门票类型");
                return;
            }

            SalonInfo.PriceBean priceBean = info.getPricelist().get(priceAdapter.getSelectedIndex());
            if(person != null){
                // A Gson round trip yields a deep copy, so edits never touch the adapter's own
                // list. The entry is found by the person's original mobile, which the duplicate
                // checks keep unique within the list.
                List<SalonPerson> ll = GsonUtil.gson().fromJson(GsonUtil.toString(data),new TypeToken<List<SalonPerson>>(){}.getType());
                for(int j=0;j<ll.size();j++){
                    SalonPerson p1 = ll.get(j);
                    if(p1.getSign_mobile().equals(person.getSign_mobile())){
                        p1.setSign_name(name);
                        p1.setSign_mobile(phone);
                        p1.setSign_company(companyName);
                        p1.setSign_job(jobTitle);
                        p1.setPrice_id(priceBean.getId());
                        break;
                    }
                }

                // Counts entries holding the new phone after the edit. Keeping the same phone
                // gives 1 and passes. Changing A's phone to one that B already has gives 2, so the
                // edit is rejected and the listener is not called.
                int tel = 0;
                for(int j=0;j<ll.size();j++){
                    if(ll.get(j).getSign_mobile().equals(phone)){
                        ++tel;
                    }
                }
                if(tel > 1){
                    AlertUtil.singleToast("报名手机号不能重复");
                    return;
                }

                if(onChangeListener != null){
                    onChangeListener.onChange(ll);
                }
            } else {

                // A new attendee may not reuse any phone already in the list.
                for(int j=0;j<data.size();j++){
                    if(data.get(j).getSign_mobile().equals(phone)){
                        AlertUtil.singleToast("报名手机号不能重复");
                        return;
                    }
                }

                SalonPerson salonPerson = new SalonPerson();
                salonPerson.setSign_name(name);
                salonPerson.setSign_mobile(phone);
                salonPerson.setSign_company(companyName);
                salonPerson.setSign_job(jobTitle);
                salonPerson.setPrice_id(priceBean.getId());
                // The new entry is appended to a copy, so it appears only once the listener feeds
                // the list back through setData.
                List<SalonPerson> ll = GsonUtil.gson().fromJson(GsonUtil.toString(data),new TypeToken<List<SalonPerson>>(){}.getType());
                ll.add(salonPerson);
                if(onChangeListener != null){
                    onChangeListener.onChange(ll);
                }
            }
            alertDialog.dismiss();
        });
        // Pins the dialog to the bottom of the screen before it is shown.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);
        alertDialog.show();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VH(inflater.inflate(R.layout.item_add_salon_enroll,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int i) {
        SalonPerson person = data.get(i);
        vh.tvPriceInfo.setText("门票类型："+person.getPrice_name());
        vh.tvName.setText(person.getSign_name());
        vh.tvPhone.setText("联系方式："+person.getSign_mobile());
        if(person.getSign_company() != null && !person.getSign_company().equals("")){
            vh.tvCompanyName.setText("公司名称："+person.getSign_company());
            vh.tvCompanyName.setVisibility(View.VISIBLE);
        } else {
            vh.tvCompanyName.setVisibility(View.GONE);
        }
        if(person.getSign_job() != null && !person.getSign_job().equals("")){
            vh.tvJobTitle.setText("公司职位："+person.getSign_job());
            vh.tvJobTitle.setVisibility(View.VISIBLE);
        } else {
            vh.tvJobTitle.setVisibility(View.GONE);
        }
        // A missing aword becomes empty so that it is not printed as "null".
        String aword = person.getAword() == null ? "":person.getAword();
        if(person.getIs_can() == 1){
            // A null group price, or zero written as "0.00", "0.0" or "0", counts as no group
            // price, and only the unit price is shown.
            if(person.getGroup_price() == null || person.getGroup_price().equals("0.00") || person.getGroup_price().equals("0.0") || person.getGroup_price().equals("0")){
                vh.tvDesc.setText("单价 "+person.getPrice()+"元   " + aword);
            } else {
                String s1 = "单价 "+person.getPrice()+"元";
                String s2 = "团购价 "+person.getGroup_price()+"元";
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // is_group 1 means the group price applies, so the unit price is grayed and struck
                // through; otherwise the group price is struck through instead.
                if(person.getIs_group() == 1){
                    SpannableString ss = new SpannableString(s1);
                    ss.setSpan(new ForegroundColorSpan(grayColor),0,s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StrikethroughSpan(),0,s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(ss);
                    builder.append("   ");
                    builder.append(s2);
                    builder.append("   ");
                    builder.append(aword);
                } else {
                    builder.append(s1);
                    builder.append("   ");
                    SpannableString ss2 = new SpannableString(s2);
                    ss2.setSpan(new ForegroundColorSpan(grayColor),0,s2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss2.setSpan(new StrikethroughSpan(),0,s2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(ss2);
                    builder.append("   ");
                    builder.append(aword);
                }
                vh.tvDesc.setText(builder);
            }
        } else {
            // Any is_can other than 1 shows the entry as discontinued instead of a price.
            vh.tvDesc.setText("该套餐已停售");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds one attendee row. Tapping the row opens the edit dialog, and the delete icon asks for
     * confirmation before removing the entry.
     */
    final class VH extends RecyclerView.ViewHolder {
        ImageView ivDelete;
        TextView tvPriceInfo;
        TextView tvName;
        TextView tvPhone;
        TextView tvCompanyName;
        TextView tvJobTitle;
        TextView tvDesc;

        public VH(@NonNull View v) {
            super(v);
            ivDelete = v.findViewById(R.id.ivDelete);
            tvPriceInfo = v.findViewById(R.id.tvPriceInfo);
            tvName = v.findViewById(R.id.tvName);
            tvPhone = v.findViewById(R.id.tvPhone);
            tvCompanyName = v.findViewById(R.id.tvCompanyName);
            tvJobTitle = v.findViewById(R.id.tvJobTitle);
            tvDesc = v.findViewById(R.id.tvDesc);
            v.setOnClickListener(v1 -> {
                // getAdapterPosition returns -1 while the row has no bound position, for instance
                // during a pending list update; such taps are ignored.
                int position = getAdapterPosition();
                if(position == -1){
                    return;
                }
                alert(data.get(position));
            });
            ivDelete.setOnClickListener(v2 -> {
                AlertUtil.dialog2(context, "确定删除吗？", b -> {
                    // The position is read again inside the confirm callback because the list may
                    // have changed while the dialog was open.
                    int position = getAdapterPosition();
                    if(position == -1){
                        return;
                    }
                    // Reports the deletion as an analytics event with the salon id before the list
                    // is changed.
                    AnalysisTask.create("沙龙详情",2)
                            .addEventName("删除已添加人员")
                            .addEventValue(String.valueOf(info.getSalon_id()))
                            .report();
                    // Removes the entry from a copy; the row disappears only after the listener
                    // returns the list through setData.
                    List<SalonPerson> ll = GsonUtil.gson().fromJson(GsonUtil.toString(data),new TypeToken<List<SalonPerson>>(){}.getType());
                    ll.remove(position);
                    if(onChangeListener != null){
                        onChangeListener.onChange(ll);
                    }
                });
            });
        }
    }

    /**
     * Receives a fresh copy of the full attendee list after each add, edit or delete; the adapter
     * does not display that copy by itself.
     */
    public interface OnChangeListener {
        void onChange(List<SalonPerson> list);
    }
}
