/*
 * Lists key and value notes entered by the user, up to ten, with an add tile at the end while
 * there is room. Tapping the add tile opens a dialog that creates a Supplement. Tapping a note
 * opens the same dialog prefilled so it can be edited in place, and the note's delete icon removes
 * it. getItemCount and getItemViewType both depend on whether data has reached maxSize, and
 * addItem and the delete handler choose their change notifications from that same test.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Supplement;
import org.melneren.hmall.util.AlertUtil;

public class AddSupplementAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Supplement> data;
    /**
     * Cap on notes. Once it is reached, the add tile disappears and the last row shows a note
     * instead.
     */
    private int maxSize = 10;

    public AddSupplementAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    public List<Supplement> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself, so later adds, edits and deletes change that list.
     */
    public void setData(ArrayList<Supplement> data){
        this.data = data;
        notifyDataSetChanged();
    }

    public void addItem(Supplement supplement) {
        data.add(supplement);
        // When this add fills the list, the row that held the add tile now shows the new note, so
        // it is reported as changed rather than inserted. E.g. adding the tenth note changes row
        // 9, while adding the third inserts row 2 and pushes the add tile to row 3.
        if (data.size() == maxSize) notifyItemChanged(data.size()-1);
        else notifyItemInserted(data.size()-1);
    }

    /**
     * Builds and shows the add or edit dialog. A null s means a new note; otherwise s is edited in
     * place.
     */
    private void alert(@Nullable Supplement s) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_add_supplement, null);
        ImageView ivDelete = view.findViewById(R.id.ivDelete);
        EditText etName = view.findViewById(R.id.etName);
        TextView tvNameCount = view.findViewById(R.id.tvNameCount);
        EditText etContent = view.findViewById(R.id.etContent);
        TextView tvContentCount = view.findViewById(R.id.tvContentCount);
        TextView tvOk = view.findViewById(R.id.tvOk);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 6, e.g. "abc" gives 3/6.
                tvNameCount.setText(etName.getText().toString().length() + "/6");
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 20, e.g. a 12-character text gives 12/20.
                tvContentCount.setText(etContent.getText().toString().length() + "/20");
            }
        });
        // Edit mode. The watchers are already attached, so prefilling both fields also updates
        // both counters.
        if (s != null) {
            TextView text1 = view.findViewById(R.id.text1);
            text1.setText("编辑这条说明：");
            etName.setText(s.getKey());
            etContent.setText(s.getValue());
            tvOk.setText("保存");
        }
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.SupplementDialog)
                .setView(view)
                .setCancelable(true)
                .create();
        ivDelete.setOnClickListener(v -> dialog.dismiss());
        // An empty name or content shows a toast and keeps the dialog open. Text made only of
        // spaces still passes.
        tvOk.setOnClickListener(v -> {
            String name = etName.getText().toString();
            if (name.equals("")) {
                AlertUtil.singleToast("请输入相关信息名称");
                return;
            }
            String content = etContent.getText().toString();
            if (content.equals("")) {
                AlertUtil.singleToast("请输入相关信息内容");
                return;
            }
            if (s == null) {
                addItem(new Supplement(name, content));
            } else {
                // The edit changes the object already held in data, so rebinding is enough to show
                // it.
                s.setKey(name);
                s.setValue(content);
                notifyDataSetChanged();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a note row; any other type is the add tile, which opens an empty dialog.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_publish_resource_supplement, parent, false);
            return new VH1(view);
        } else {
            View view = inflater.inflate(R.layout.item_publish_resource_add_supplement, parent, false);
            view.setOnClickListener(v -> {
                alert(null);
            });
            return new VH2(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            return;
        }
        VH1 vh = (VH1) holder;
        Supplement supplement = data.get(position);
        vh.textView.setText(supplement.getKey()+"："+supplement.getValue());
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount. An empty list holds only the add tile, a full list only
        // notes.
        if (data.size() == 0) return 1;
        if (data.size() == maxSize) return 0;
        if (position <= data.size()-1) return 0;
        else return 1;
    }

    @Override
    public int getItemCount() {
        int size = data.size();
        // Below the cap, the one extra row is the add tile. E.g. 3 notes give 4 rows, and 10 give
        // 10.
        return size == maxSize ? maxSize : data.size() + 1;
    }

    public static final class VH2 extends RecyclerView.ViewHolder {

        public VH2(View itemView) {
            super(itemView);
        }
    }

    public final class VH1 extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView ivDelete;

        public VH1(View itemView) {
            super(itemView);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            textView = itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == -1) return;
                // Passes the stored object, so saving in the dialog edits this row's note in
                // place.
                alert(data.get(position));
            });
            ivDelete.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == -1) return;
                // Removing from a full list brings the add tile back, so its insertion is
                // notified along with the removal.
                boolean wasFull = data.size() == maxSize;
                data.remove(position);
                notifyItemRemoved(position);
                // After the removal, data.size() is where the add tile now sits, e.g. 9 for a list
                // that held 10.
                if (wasFull) notifyItemInserted(data.size());
            });
        }
    }

}
