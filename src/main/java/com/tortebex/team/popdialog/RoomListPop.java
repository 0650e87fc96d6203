/*
 * Shows a bottom-animated popup whose vertical RecyclerView lists the repayment-plan entries
 * passed to the constructor. It closes through the close icon, a tap on the inner outside view, or
 * any touch outside the window, since it is focusable and outside-touchable. Drop-down display is
 * reworked for Android 7.0 and later: it computes the anchor's window position and calls
 * showAtLocation, and on 7.1 it also limits the popup's height.
 */
package com.tortebex.team.popdialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.ui.activity.JieKuanBean;
import com.tortebex.team.utils.ScreenUtils;

import java.util.List;

public class RoomListPop extends PopupWindow implements View.OnClickListener {

    Context context;
    private View shade;
    private View outsideView;
    private ImageView close_iv;
    private RecyclerView rooms_rv;
    private RoomAdapter adapter;
    private boolean lock = true;

    public RoomListPop(Context context, List<JieKuanBean.ResultBean.TrialInfoBean.RepayPlanListBean> mData) {
        super(context, null);

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_room_list, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        close_iv = view.findViewById(R.id.close_iv);
        rooms_rv = view.findViewById(R.id.rooms_rv);
        outsideView = view.findViewById(R.id.outside_view);
        outsideView.setBackgroundResource(R.color.white_80);

        setFocusable(true);
        setAnimationStyle(R.style.PopupWindowAnimationBottom);

        setTouchable(true);
        setOutsideTouchable(true);

        // A non-null background drawable is set because older Android versions deliver outside
        // touches, and so dismiss on them, only when the popup has a background.
        setBackgroundDrawable(new BitmapDrawable());
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        close_iv.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundColor(RoomListPop.this.context.getResources().getColor(R.color.transparent_background), shade);
            }
        });

        adapter = new RoomAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rooms_rv.setLayoutManager(manager);
        rooms_rv.setAdapter(adapter);
        // Replaces any earlier rows with the given plan list and refreshes the view. The list is
        // loaded once, here in the constructor.
        adapter.clear();
        adapter.addAll(mData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_iv) {
            dismiss();
        }
    }

    private void setBackgroundColor(int color, View view) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Routes through the three-argument override with zero offsets, so the version-specific
        // placement below also applies to this call.
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // From Android 7.0 on, the popup is placed at absolute window coordinates under the anchor
        // instead of using the framework drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            //适配 android 7.1
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // Limits the height to the space below the anchor. On a 2000 px screen with the
                // anchor at y 300 and 100 px tall, the height becomes 2000 - 300 - 100 = 1600.
                setHeight(ScreenUtils.getScreenHeight(getContentView().getContext()) - location[1] - anchor.getHeight());
            }
            // xoff is used as an absolute x, not relative to the anchor. y is the anchor's top
            // plus its height plus yoff, for example 300 + 100 + 0 = 400.
            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public interface OnClickListener {
        void onClick(String first, String second, String third, String fourth);
    }
}
