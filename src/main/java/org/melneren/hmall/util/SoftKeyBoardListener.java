/*
 * Detects the soft keyboard showing or hiding by watching the activity's visible window height on
 * each global layout. The first layout only records a baseline. Later changes of more than 200
 * pixels are reported as show or hide with the difference, and the new height becomes the
 * baseline. Callers must use setListener, because the setter is private.
 */
package org.melneren.hmall.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 键盘监听
 *
 */

public class SoftKeyBoardListener
{
    private View rootView;//activity的根视图


    /**
     * Zero means no height has been recorded yet.
     */
    int rootViewVisibleHeight;//纪录根视图的显示高度

    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public  SoftKeyBoardListener(final Activity activity){
        super();
        //获取activity的根视图
        rootView =activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int visibleHeight=r.height();

            if(rootViewVisibleHeight == 0){
                rootViewVisibleHeight =visibleHeight;
                return;
            }

            //根视图显示高度没有变化，可以看作软键盘显示、隐藏状态没有改变
            if(rootViewVisibleHeight ==visibleHeight){
                return;
            }

            //根视图显示高度变小超过200，可以看作软键盘显示了
            if(rootViewVisibleHeight -visibleHeight >200){
                if(onSoftKeyBoardChangeListener !=null){
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight -visibleHeight);
                }
               rootViewVisibleHeight =visibleHeight;
                return;
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if(visibleHeight - rootViewVisibleHeight >200){
                if(onSoftKeyBoardChangeListener !=null){
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight- rootViewVisibleHeight);
                }
             rootViewVisibleHeight =visibleHeight;
                return;
            }
        });
    }


    /**
     * 设置键盘大小监听
     * */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener)
    {
        this.onSoftKeyBoardChangeListener=onSoftKeyBoardChangeListener;
    }
    public interface OnSoftKeyBoardChangeListener
    {
        /**
         * height is the pixel difference between the old and new visible heights, and is always
         * above 200.
         */
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener){
        SoftKeyBoardListener softKeyBoardListener=new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }
}
