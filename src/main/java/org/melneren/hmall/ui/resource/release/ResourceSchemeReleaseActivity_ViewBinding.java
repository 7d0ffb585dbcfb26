/*
 * Looks up each widget of the release screen's layout by id and stores it in the matching field of
 * the given ResourceSchemeReleaseActivity. It also attaches debounced click listeners, so the
 * relationship view calls addRelationship and the add-tag view calls addTags. The two clickable
 * views are kept here so unbind can detach their listeners. unbind then nulls every bound field
 * and the target, so it must run at most once, after the constructor.
 */
package org.melneren.hmall.ui.resource.release;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ruffian.library.widget.RTextView;

import org.melneren.hmall.R;

public class ResourceSchemeReleaseActivity_ViewBinding implements Unbinder {
  private ResourceSchemeReleaseActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the relationship view; the add-tag
   * view below is held for the same reason.
   */
  private View mRelationshipView;

  private View mAddTagView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, otherwise the required lookups fail.
   */
  public ResourceSchemeReleaseActivity_ViewBinding(ResourceSchemeReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResourceSchemeReleaseActivity_ViewBinding(ResourceSchemeReleaseActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvRv = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'mIvRv'", RecyclerView.class);
    target.mReleaseTv = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'mReleaseTv'", TextView.class);
    target.mTitleEt = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mTitleEt'", EditText.class);
    target.mContentEt = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mContentEt'", EditText.class);
    target.mRlAddCover = Utils.findRequiredViewAsType(source, R.id.rl_add_cover, "field 'mRlAddCover'", RelativeLayout.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", RoundedImageView.class);
    target.mLlAddCoverHint = Utils.findRequiredViewAsType(source, R.id.ll_add_cover_hint, "field 'mLlAddCoverHint'", LinearLayout.class);
    target.mTvCoverReset = Utils.findRequiredViewAsType(source, R.id.tv_cover_reset, "field 'mTvCoverReset'", RTextView.class);
    // This view is both stored in a field and made clickable, so it is fetched untyped first and
    // then cast; the string names both uses for the lookup error message.
    view = Utils.findRequiredView(source, R.id.id_relationship, "field 'mRelationshipTv' and method 'addRelationship'");
    target.mRelationshipTv = Utils.castView(view, R.id.id_relationship, "field 'mRelationshipTv'", TextView.class);
    mRelationshipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addRelationship();
      }
    });
    target.mTagsRv = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'mTagsRv'", RecyclerView.class);
    // The add-tag view gets a listener but no field in the activity, so only this binding holds a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.tv_add_tag, "method 'addTags'");
    mAddTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTags();
      }
    });
  }

  @Override
  public void unbind() {
    ResourceSchemeReleaseActivity target = this.target;
    // A second call finds target null and throws, so the listeners and fields are never cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvRv = null;
    target.mReleaseTv = null;
    target.mTitleEt = null;
    target.mContentEt = null;
    target.mRlAddCover = null;
    target.mIvCover = null;
    target.mLlAddCoverHint = null;
    target.mTvCoverReset = null;
    target.mRelationshipTv = null;
    target.mTagsRv = null;

    mRelationshipView.setOnClickListener(null);
    mRelationshipView = null;
    mAddTagView.setOnClickListener(null);
    mAddTagView = null;
  }
}
