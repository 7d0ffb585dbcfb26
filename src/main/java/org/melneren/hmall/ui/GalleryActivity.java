/*
 * Shows a swipeable set of photos in a pager, each a remote URL or a local file path, and is
 * started through getStartIntent. In editable mode the title bar's delete control removes the
 * current photo and reports every deleted index back as the activity result. Otherwise the title
 * bar is hidden and a tap on a photo closes the screen. A long press on a remote photo downloads
 * it on a background task, writes it to the DCIM folder and asks the media scanner to index it.
 * Pager pages are PhotoViews that are recycled through a queue.
 */
package org.melneren.hmall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.Rsp;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.view.FixedViewPager;

import priv.tb.magi.task.Task;
import priv.tb.magi.widget.photoview.PhotoView;
import priv.tb.magi.widget.photoview.PhotoViewAttacher;

public class GalleryActivity extends OldBaseActivity implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {
    /**
     * Result extra key holding the indices of deleted photos, in deletion order.
     */
    public static final String EXTRA_DELETE_LIST = "delete";

    private static final String EXTRA_EDITABLE = "editable";

    LinearLayout llBack;
    ImageView iv_title_right;
    LinearLayout llDel;
    RelativeLayout rl_title;
    FixedViewPager pager;
    TextView tvDel;

    private PhotoPagerAdapter adapter;

    /**
     * Created on the first delete. Each entry is the pager index at the moment of that delete,
     * measured against the list already shortened by earlier deletes. Example: deleting index 1
     * twice from [a, b, c] yields [1, 1] and removes b, then c.
     */
    private ArrayList<Integer> deleteList;
    /**
     * Set in initView before the adapter exists, so every PhotoView the adapter creates gets the
     * same tap behaviour.
     */
    private boolean editable;

    private GalleryActivity mContext;

    @Override
    protected void logOff() {

    }

    @Override
    protected void removedByShop() {

    }


    private void assignViews() {
        llBack = (LinearLayout) findViewById(R.id.ll_title_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        tvDel = (TextView) findViewById(R.id.tv_title_right);
        llDel = (LinearLayout) findViewById(R.id.ll_title_right);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        pager = (FixedViewPager) findViewById(R.id.vp_gallery);
    }

    @Override
    protected void setListener() {
        super.setListener();
        llBack.setOnClickListener(this);
        llDel.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initView() {
        mContext = this;
        assignViews();

        // A missing photos extra, which is what getStartIntent produces for a null list, closes
        // the screen at once.
        List<String> photos = getIntent().getStringArrayListExtra("photos");

        if (photos == null) {
            finish();
            return;
        }

        // Defaults to editable when the extra is absent.
        editable = getIntent().getBooleanExtra(EXTRA_EDITABLE, true);
        if (editable) {
            rl_title.setVisibility(View.VISIBLE);
            iv_title_right.setVisibility(View.GONE);
            tvDel.setVisibility(View.VISIBLE);
            tvDel.setText(R.string.delete);
        } else {
            rl_title.setVisibility(View.GONE);
        }
        adapter = new PhotoPagerAdapter(photos);
        pager.setAdapter(adapter);
        // The select extra is present only when getStartIntent found it in range, so 0 is the
        // fallback.
        pager.setCurrentItem(getIntent().getIntExtra("select", 0));
    }

    class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Each entry is an http(s) Uri or a file Uri; the order matches the incoming strings and
         * the pager positions.
         */
        private ArrayList<Uri> photos;

        /**
         * Pool of PhotoViews removed by destroyItem and reused by instantiateItem.
         */
        private LinkedList<PhotoView> views;

        public PhotoPagerAdapter(List<String> photos) {
            views = new LinkedList<>();
            this.photos = new ArrayList<>(photos.size());
            if (photos != null && photos.size() > 0) {
                for (String photo : photos) {
                    if (photo.startsWith("http://") || photo.startsWith("https://")) {
                        this.photos.add(Uri.parse(photo));
                    } else {
                        this.photos.add(Uri.fromFile(new File(photo)));
                    }
                }
            }
        }

        /**
         * Removes by position; the caller passes the pager's current item, which is in range while
         * photos remain.
         */
        public void deletePhoto(int index) {
            photos.remove(index);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-create every page after
            // notifyDataSetChanged, so the pages after a deleted photo are rebound to their new
            // positions.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return this.photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a pooled view when one exists. Only new views are configured, which is enough
            // because editable does not change while the adapter lives.
            PhotoView view = views.poll();
            if (view == null) {
                view = new PhotoView(container.getContext());
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (!editable) {
                    view.setOnPhotoTapListener(mContext);
                }
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Picasso shows the app logo while the photo loads and when loading fails.
            Picasso.with(container.getContext())
                    .load(photos.get(position))
                    .placeholder(R.drawable.img_res_logo)
                    .error(R.drawable.img_res_logo)
                    .into(view);
            // The listener captures this position. Every page is re-created after a delete, so the
            // captured position stays in step with the list.
            view.setOnLongClickListener(v -> {
                new AlertDialog.Builder(mContext)
                        .setMessage("保存到相册")
                        .setPositiveButton("保存", (dialog, which) -> {
                            // Only Uris whose text starts with http are downloaded; file Uris
                            // start with file and get a notice instead.
                            if (photos.get(position).toString().startsWith("http")) {
                                new ImageDownloadTask().execute(photos.get(position).toString());
                            } else {
                                toast("所选图片是本地图片，无需保存！");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                // Returning false leaves the long press unconsumed.
                return false;
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView view = (PhotoView) object;
            container.removeView(view);
            // The removed view goes back to the pool for the next instantiateItem.
            views.add(view);
        }
    }

    /**
     * 静态初始化启动方法
     *
     * @param photos       图片列表，支持远程和本地图片，请明确区分开
     */
    public static Intent getStartIntent(Context context, List<String> photos, int selectNumber, boolean
            editable) {
        Intent intent = new Intent(context, GalleryActivity.class);
        if (photos != null) {
            ArrayList<String> list;
            // An ArrayList is passed through as it is; other lists are copied because
            // putStringArrayListExtra needs an ArrayList.
            if (photos instanceof ArrayList<?>) {
                list = (ArrayList<String>) photos;
            } else {
                list = new ArrayList<>(photos.size());
                list.addAll(photos);
            }
            intent.putStringArrayListExtra("photos", list);
            // Example: with three photos, a selectNumber of 3 fails the range check, so select is
            // omitted and the gallery opens at the first photo.
            if (selectNumber > -1 && selectNumber < photos.size()) {
                intent.putExtra("select", selectNumber);
            }
            // Editable is written only when photos is non-null; with null photos the intent has no
            // extras and the activity finishes on start.
            intent.putExtra(EXTRA_EDITABLE, editable);
        }
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.ll_title_right:
                int position = pager.getCurrentItem();
                adapter.deletePhoto(position);
                if (deleteList == null) {
                    deleteList = new ArrayList<>(adapter.getCount());
                }
                deleteList.add(position);
                if (deleteList != null) {
                    // The result is set again after every delete, so it carries the full list so
                    // far whenever the screen closes.
                    setResult(RESULT_OK, getIntent().putIntegerArrayListExtra(EXTRA_DELETE_LIST, deleteList));
                }

                // Deleting the last photo closes the screen, keeping the result just set.
                if (adapter.getCount() <= 0) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Taps reach here only in read-only mode, where the title bar with its back control is
        // hidden; a tap closes the gallery.
        finish();
    }


    /**
     * 保存相片到本地
     */
    public void saveBitmap(Bitmap myBitmap) {
        // A null bitmap, which the download task returns when fetching or decoding fails, is
        // dropped without any message.
        if (myBitmap == null) {
            return;
        }
        // The name is the current epoch time in milliseconds followed by .jpg.
        String fileName = new Date().getTime() + ".jpg";
        File f = new File("/sdcard/DCIM/", fileName);
        // A file that already has this name is deleted first, so the new stream replaces it.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            myBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            toast("已保存到相册");
            // The scan broadcast asks the media scanner to index the new file so gallery apps can
            // list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream input = null;
            Bitmap bitmap = null;
            try {
                // Runs off the main thread. An IOException is logged and null is returned; null
                // also comes back when the stream cannot be decoded.
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                input = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                }
            }

            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread, where saveBitmap can show its toast.
            saveBitmap(bitmap);
        }
    }


    @Override
    public void comeResult(Task<?> task, Rsp rsp) {
        // Only passes the task result on to the base class.
        super.comeResult(task, rsp);
    }
}
