/*
 * Binds ResourceSchemeDetailActivity's tag list using Butter Knife: construction finds rv_tags and
 * stores it in mTagsRv, and unbind clears it, throwing on a second call.
 */
package org.melneren.hmall.ui.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melneren.hmall.R;

public class ResourceSchemeDetailActivity_ViewBinding implements Unbinder {
    private ResourceSchemeDetailActivity target;

    public ResourceSchemeDetailActivity_ViewBinding(ResourceSchemeDetailActivity target) {
        // Searches the window's decor view, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ResourceSchemeDetailActivity_ViewBinding(ResourceSchemeDetailActivity target, View source) {
        this.target = target;
        target.mTagsRv = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'mTagsRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ResourceSchemeDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTagsRv = null;
    }
}
