/*
 * Shows a list of installment options in a RecyclerView, one row per TrialInfoBean, with the
 * period count and the first repayment amount, and highlights one row. Callers hand in data with
 * setList, which redraws every row, and set the highlighted index with setThisPosition, which
 * redraws nothing, so a new highlight appears only once the rows are bound again. Row taps go to
 * the listener from setOnItemclickListener along with the row's position.
 */
package com.tortebex.team.ui.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.OnItemClickListener;
import com.tortebex.team.R;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    private List<JieKuanBean.ResultBean.TrialInfoBean> tabBeans;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until a caller
     * sets another index.
     */
    private int thisPosition;

    private OnItemClickListener mListener = null;

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    // 设置回调监听
    public void setOnItemclickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setList(List<JieKuanBean.ResultBean.TrialInfoBean> tabBeans) {
        this.tabBeans = tabBeans;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list; otherwise the position must be within range or
     * List.get throws.
     */
    public JieKuanBean.ResultBean.TrialInfoBean getItem(int position) {
        if (tabBeans != null && tabBeans.size() > 0) {
            return tabBeans.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_fenqi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is read when the tap happens, so one set after binding still gets clicks;
        // the position is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
        holder.fenqishu.setText(tabBeans.get(position).getActualPeriod() + "期");
        // Only the first entry of the repay plan is shown, so every item needs a non-empty repay
        // plan list or this line throws.
        holder.meiyueq.setText("月供：" + tabBeans.get(position).getRepayPlanList().get(0).getRepayMoney());
        // Both branches set the selected state and both text colors, because a recycled row keeps
        // whatever the previous item left on it.
        if (position == getthisPosition()) {
            holder.fq_12.setSelected(true);
            holder.fenqishu.setTextColor(Color.parseColor("#FFFFFF"));
            holder.meiyueq.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.fenqishu.setTextColor(Color.parseColor("#999999"));
            holder.meiyueq.setTextColor(Color.parseColor("#999999"));
            holder.fq_12.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return tabBeans == null ? 0 : tabBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fq_12;
        TextView fenqishu;
        TextView meiyueq;

        ViewHolder(View itemView) {
            super(itemView);
            fq_12 = itemView.findViewById(R.id.fq_12);
            fenqishu = itemView.findViewById(R.id.fenqishu);
            meiyueq = itemView.findViewById(R.id.meiyueq);
        }
    }

}
