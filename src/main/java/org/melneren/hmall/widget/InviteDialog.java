/*
 * Shows a non-cancellable dialog that lists a message one line per row and closes only from its
 * delete button. The content is built in onCreate rather than the constructor. The message is
 * split on newlines into list, which backs an InviteDialogAdapter in a vertical RecyclerView. The
 * window gets a transparent background and 80% of the screen width.
 */
package org.melneren.hmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.mine.adapter.InviteDialogAdapter;

public class InviteDialog extends Dialog {


    private Context context;
    private String         message;
    private InviteDialogAdapter adapter;
    private RecyclerView        invite_dialog_rv;
    private List<String>        list = new ArrayList<>();
    private ImageView invite_dialog_del;

    public InviteDialog(Context context,String message) {
        super(context, R.style.time_dialog);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_invite_dialog, null);
        setContentView(view);
        // With both outside taps and back disabled, invite_dialog_del is the only way to dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        invite_dialog_rv = findViewById(R.id.invite_dialog_rv);
        invite_dialog_del = findViewById(R.id.invite_dialog_del);
        invite_dialog_del.setOnClickListener(view1 -> dismiss());
        Log.e("nihao", message);
        // message must be non-null. String.split drops trailing empty strings, so "a\nb\n" gives
        // two rows, while an empty message gives one empty row.
        String[] split = message.split("\\n");

        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        invite_dialog_rv.setLayoutManager(manager);
        adapter = new InviteDialogAdapter(R.layout.invite_dialog_item, list);
        invite_dialog_rv.setAdapter(adapter);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Only the width is set; for example, a 1080px-wide screen gives an 864px dialog.
        lp.width = (int) (metrics.widthPixels * 0.8);
        win.setAttributes(lp);
    }

}
