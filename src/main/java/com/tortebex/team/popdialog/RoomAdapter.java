/*
 * Renders a repayment plan as RecyclerView rows. The caller fills the adapter's own list with
 * clear and addAll, and onBindViewHolder turns each position into a term label and an amount line
 * in item_room_plan's two TextViews. Neither clear nor addAll notifies the RecyclerView, so rows
 * change on screen only after the caller signals a change.
 */
package com.tortebex.team.popdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.ui.activity.JieKuanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the repayment schedule: the term number and the amount due for it.
 */
public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.ViewHolder> {

    private Context context;
    /**
     * Owned by the adapter; addAll copies the elements in, so later changes to the caller's list
     * don't show here.
     */
    private List<JieKuanBean.ResultBean.TrialInfoBean.RepayPlanListBean> list = new ArrayList<>();

    public RoomAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        list.clear();
    }

    public void addAll(List<JieKuanBean.ResultBean.TrialInfoBean.RepayPlanListBean> data) {
        // A null list is ignored, and the current rows stay as they are.
        if (data != null) {
            list.addAll(data);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The term number comes from the position, not from the data: position 0 shows 第1期.
        holder.tvPeriod.setText("第" + (position + 1) + "期");
        // The double is concatenated as Java prints it, so 500 becomes 应还500.0元.
        holder.tvMoney.setText("应还" + list.get(position).getRepayMoney() + "元");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPeriod;
        TextView tvMoney;

        ViewHolder(View itemView) {
            super(itemView);
            tvPeriod = itemView.findViewById(R.id.tv_period);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }
}
