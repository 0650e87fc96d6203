/*
 * Binds order entries to item_huankuan rows, each showing order number, amount with period, and a
 * status label derived from a status code. The list is handed in through setList and is held by
 * reference, so the adapter shows the caller's list. Row taps are passed to the listener
 * registered with setOnItemclickListener, with the position that was bound.
 */
package com.tortebex.team.ui.activity.mypage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.OnItemClickListener;
import com.tortebex.team.R;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private List<OrderBean.DataBean.OrderinfoBean> tabBeans;
    private OnItemClickListener mListener = null;

    /**
     * Only stored and returned through its getter and setter; the adapter's own methods never read
     * it.
     */
    private int thisPosition;

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    public void setOnItemclickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setList(List<OrderBean.DataBean.OrderinfoBean> tabBeans) {
        // The caller's list is kept as is, not copied, and every row is redrawn.
        this.tabBeans = tabBeans;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list; for a non-empty list, an out-of-range position throws
     * from List.get.
     */
    public OrderBean.DataBean.OrderinfoBean getItem(int position) {
        if (tabBeans != null && tabBeans.size() > 0) {
            return tabBeans.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_huankuan, parent, false);
        return new OrderAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderAdapter.ViewHolder holder, final int position) {
        // The listener captures the position given at bind time. If no listener is set, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }

            }
        });
        // Maps status codes to labels. An unlisted code clears the label, so a recycled row does
        // not keep the previous order's status.
        if("1".equals(tabBeans.get(position).getStatusinfo())){
            holder.zhuangtai.setText("审核中");
        }else if("2".equals(tabBeans.get(position).getStatusinfo())){
            holder.zhuangtai.setText("审核拒绝");
        }else if("3".equals(tabBeans.get(position).getStatusinfo())){
            holder.zhuangtai.setText("审核通过");
        }else if("7".equals(tabBeans.get(position).getStatusinfo())){
            holder.zhuangtai.setText("待放款");
        }else if("11".equals(tabBeans.get(position).getStatusinfo())){
            holder.zhuangtai.setText("放款成功");
        }else if("12".equals(tabBeans.get(position).getStatusinfo())){
            holder.zhuangtai.setText("放款失败");
        }else if("13".equals(tabBeans.get(position).getStatusinfo())){
            holder.zhuangtai.setText("放款中");
        }else if("99".equals(tabBeans.get(position).getStatusinfo())){
            holder.zhuangtai.setText("账单结清");
        }else {
            holder.zhuangtai.setText("");
        }

        // Amount and period are joined with no separator; for example, amount 1000 and period 6
        // give "金额：1000期数：6".
        holder.money.setText("金额："+tabBeans.get(position).getApplyamount()+"期数："+tabBeans.get(position).getPeriod());
        holder.ordernum.setText("订单号："+tabBeans.get(position).getOrderno());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never reads it before setList is
        // called.
        return tabBeans == null ? 0 : tabBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView ordernum,money,zhuangtai;

        ViewHolder(View itemView) {
            super(itemView);
            ordernum = itemView.findViewById(R.id.ordernum);
            money = itemView.findViewById(R.id.money);
            zhuangtai = itemView.findViewById(R.id.zhuangtai);
        }
    }

}
