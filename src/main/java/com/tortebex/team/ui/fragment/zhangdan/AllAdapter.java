/*
 * Shows a repayment plan as a list with one row per instalment: its period, amount, state, overdue
 * details and a tick box. A fragment passes in a list through setList, which also clears all
 * ticks. onBindViewHolder fills each row from that list and records ticks in a SparseBooleanArray
 * keyed by row position. getSelectedItem later reads those flags back and turns the ticked rows
 * into their period numbers, while row clicks go to an optional OnItemClickListener along with the
 * row position.
 */
package com.tortebex.team.ui.fragment.zhangdan;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.OnItemClickListener;
import com.tortebex.team.R;

import java.util.ArrayList;
import java.util.List;

public class AllAdapter extends RecyclerView.Adapter<AllAdapter.ViewHolder> {
    /**
     * Rows in display order; this is null until setList is called, and getItemCount then reports
     * 0, so no row is bound before a list exists.
     */
    private List<TongjiBean.DataBean.RepayPlanListBean> tabBeans;
    private OnItemClickListener mListener = null;//点击事件
    /**
     * Tick flags are keyed by row position, not by bean, so setList replaces this map to keep an
     * earlier list's ticks from landing on the new rows.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private boolean mIsSelectable = false;
    private int thisPosition;

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    public void setOnItemclickListener(OnItemClickListener onItemclickListener) {

        mListener = onItemclickListener;
    }

    /**
     * Keeps the given list itself rather than a copy, drops every tick, and redraws all rows.
     */
    public void setList(List<TongjiBean.DataBean.RepayPlanListBean> list) {
        tabBeans = list;
        mSelectedPositions = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Returns the period of each ticked row as a string, in list order: with periods 1, 2 and 3
     * and rows 0 and 2 ticked, the result is ["1", "3"]. It gives an empty list when nothing is
     * ticked and null when no list has been set.
     */
    public ArrayList<String> getSelectedItem() {
        if (tabBeans != null) {
            ArrayList<String> items = new ArrayList<>();
            for (int i = 0; i < tabBeans.size(); ++i) {
                if (isItemChecked(i)) items.add("" + tabBeans.get(i).getPeriod());
            }
            return items;
        }
        return null;
    }

    /**
     * Returns null when no list or an empty list is set; otherwise an index outside the list
     * throws from List.get.
     */
    public TongjiBean.DataBean.RepayPlanListBean getItem(int position) {
        if (tabBeans != null && tabBeans.size() > 0) {
            return tabBeans.get(position);
        }
        return null;
    }

    public AllAdapter(){
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // still passed so the layout's own size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }


    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    /**
     * SparseBooleanArray.get gives false for a position never stored, so rows never clicked count
     * as unticked.
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }


    private boolean isSelectable() {
        return mIsSelectable;
    }

    private void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position is fixed when the row is bound, so the listener reports the position the row
        // had at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
        // Shows period over actualPeriod, so period 3 and actualPeriod 12 give "3/12期"; repayMoney
        // is a double, so 500 appears as "￥500.0".
        holder.myqishu.setText(tabBeans.get(position).getPeriod() + "/" + tabBeans.get(position).getActualPeriod() + "期");
        holder.mymoney.setText("￥" + tabBeans.get(position).getRepayMoney());
        int mystate = tabBeans.get(position).getState();
        // State 1 hides the checkbox, so that row cannot be ticked; every other state shows it.
        // Any state other than 0, 1, 2, 10 or 99 sets neither text nor colour.
        holder.checkbox.setVisibility(View.VISIBLE);
        if (mystate == 1) {
            holder.mystate.setText("已还");
            holder.mystate.setTextColor(Color.parseColor("#00FF00"));
            holder.checkbox.setVisibility(View.INVISIBLE);
        } else if (mystate == 0) {
            holder.mystate.setText("未还");
            holder.mystate.setTextColor(Color.parseColor("#DC143C"));
        } else if (mystate == 2) {
            holder.mystate.setText("提前还");
            holder.mystate.setTextColor(Color.parseColor("#696969"));
        } else if (mystate == 10) {
            holder.mystate.setText("逾期");
            holder.mystate.setTextColor(Color.parseColor("#696969"));
        } else if (mystate == 99) {
            holder.mystate.setText("已结清");
            holder.mystate.setTextColor(Color.parseColor("#696969"));
        }
        // The overdue fee was read with getInt when the fragment parsed the plan, so a fee sent as
        // 12.5 is shown as 12.
        holder.myyuqiday.setText("逾期天：" + tabBeans.get(position).getOverDueDay());
        holder.myyuqifei.setText("逾期费：" + tabBeans.get(position).getOverDueFee());
        holder.myhuankuanri.setText("还款日：" + tabBeans.get(position).getRepayDay());
        // Each click flips the stored flag for this position. getSelectedItem reads these flags,
        // not the CheckBox itself, so a reused row's box is first set from its flag.
        holder.checkbox.setChecked(isItemChecked(position));
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemChecked(position)) setItemChecked(position, false);
                else setItemChecked(position, true);
            }
        });


    }

    @Override
    public int getItemCount() {
        return tabBeans == null ? 0 : tabBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView myqishu;
        TextView mymoney;
        TextView mystate;
        TextView myyuqiday;
        TextView myyuqifei;
        TextView myhuankuanri;
        CheckBox checkbox;

        /**
         * Each child view is looked up once per holder, so binding only has to set values.
         */
        ViewHolder(View view) {
            super(view);
            myqishu = view.findViewById(R.id.myqishu);
            mymoney = view.findViewById(R.id.mymoney);
            mystate = view.findViewById(R.id.mystate);
            myyuqiday = view.findViewById(R.id.myyuqiday);
            myyuqifei = view.findViewById(R.id.myyuqifei);
            myhuankuanri = view.findViewById(R.id.myhuankuanri);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }
}
