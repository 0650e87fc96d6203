/*
 * Exercises the order screens against the backend State, with a logged-in user whose limit is set
 * to 20000 before each test. Orders are created directly in State. paidOut gives an order status
 * "11", which the order list labels differently and which makes a tapped row open the repayment
 * plan instead of the review state. The plan screen's tab 0 holds FirstFragment with every period,
 * and tabs 1 and 2 hold SecondFragment and AllFragment for the next two due months. The repayment
 * test ticks periods, then reads the payment the backend stored under the serial at the end of the
 * payment link.
 */
package com.tortebex.team.order;

import static com.tortebex.team.JobSupport.idleUntil;
import static com.tortebex.team.JobSupport.nextStarted;
import static com.tortebex.team.JobSupport.open;
import static com.tortebex.team.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tortebex.team.JobSupport;
import com.tortebex.team.MainActivity;
import com.tortebex.team.R;
import com.tortebex.team.ui.activity.OrderDetailActivity;
import com.tortebex.team.ui.activity.OrderListActivity;
import com.tortebex.team.ui.activity.SureJiekuanActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.ui.activity.mypage.ApplayAct;
import com.tortebex.team.ui.activity.mypage.OrderAct;
import com.tortebex.team.ui.activity.mypage.ShengheStateAct;
import com.tortebex.team.ui.fragment.AllTongzhiActivity;
import com.tortebex.team.ui.fragment.zhangdan.AllFragment;
import com.tortebex.team.ui.fragment.zhangdan.FirstFragment;
import com.tortebex.team.ui.fragment.zhangdan.SecondFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.State;

/** The user's orders, an order's review state, its repayment plan and repaying periods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // a screen tall enough to show three plan rows without scrolling
public class OrdersTest {

    /**
     * A phone distinct from the other test classes', so this user starts with no orders.
     */
    private static final String PHONE = "13800000007";
    private State state;
    private State.User user;

    @Before
    public void setUp() {
        state = JobSupport.backend();
        JobSupport.loginAs(PHONE);
        user = state.user(PHONE);
        // Set on the backend record before any screen opens, so each test starts from the same
        // limit.
        user.limit = 20000;
    }

    /**
     * Finds the RecyclerView by id under root and waits until its adapter has items and at least
     * one row is laid out, since the rows come from a backend answer.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return rv;
    }

    /**
     * Creates an order through State and sets status "11" on it, the state these tests treat as
     * paid out.
     */
    private State.Order paidOut(int amount, int periods) {
        State.Order o = state.createOrder(user, amount, periods);
        o.status = "11";
        return o;
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager; a missing
     * one fails the test with the type's name instead of a null.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens OrderAct and taps the order's row; returns the activity it starts. */
    private Intent tapOrder(int row) {
        // A fresh OrderAct is built on each call, so the list reflects the orders in State at that
        // moment.
        Activity orders = Robolectric.buildActivity(OrderAct.class).setup().get();
        list(orders.getWindow().getDecorView(), R.id.rdcylview).getChildAt(row).performClick();
        return nextStarted();
    }

    /**
     * Opens the plan screen directly with the order number in the Orderno extra, skipping the
     * order list.
     */
    private AllTongzhiActivity plan(State.Order o) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AllTongzhiActivity.class).putExtra("Orderno", o.orderno);
        return (AllTongzhiActivity) open(it);
    }

    @Test
    public void myOrdersShowNumberAmountPeriodsAndStatus() {
        State.Order reviewing = state.createOrder(user, 5000, 6);
        State.Order paid = paidOut(3000, 3);
        Activity orders = Robolectric.buildActivity(OrderAct.class).setup().get();
        RecyclerView rv = list(orders.getWindow().getDecorView(), R.id.rdcylview);
        // Rows appear in creation order: the reviewing order first, the paid one second.
        assertEquals(2, rv.getChildCount());
        // texts ends each text view with \n; amount and periods share one view, so they sit on one
        // line.
        assertEquals("订单号：" + reviewing.orderno + "\n审核中\n金额：5000期数：6\n", texts(rv.getChildAt(0)));
        assertEquals("订单号：" + paid.orderno + "\n放款成功\n金额：3000期数：3\n", texts(rv.getChildAt(1)));
    }

    @Test
    public void orderNotPaidOutOpensItsReviewState() {
        State.Order o = state.createOrder(user, 5000, 6);
        Intent it = tapOrder(0);
        assertEquals(ShengheStateAct.class.getName(), it.getComponent().getClassName());
        // The review screen is passed jddorderno, while the plan screen gets orderno.
        assertEquals(o.jddorderno, it.getStringExtra("Orderno"));
        Activity a = open(it);
        TextView number = a.findViewById(R.id.dingdanhao);
        idleUntil(() -> o.jddorderno.equals(number.getText().toString()));
        assertEquals("审核中", ((TextView) a.findViewById(R.id.zhuangtai)).getText().toString());
    }

    @Test
    public void paidOutOrderShowsItsPlanInThreeTabs() {
        State.Order o = paidOut(6000, 3);
        Intent it = tapOrder(0);
        assertEquals(AllTongzhiActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(o.orderno, it.getStringExtra("Orderno"));
        AllTongzhiActivity a = (AllTongzhiActivity) open(it);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // Tab titles use the two-digit month of each due date: for an order created in November,
        // plusMonths(1) gives 12 and plusMonths(2) wraps to 1, shown as 01.
        String first = String.format("%02d月应还", o.created.plusMonths(1).getMonthValue());
        String second = String.format("%02d月应还", o.created.plusMonths(2).getMonthValue());
        // The titles are set only after the plan loads, so the test waits for the last tab's title
        // before checking the others.
        idleUntil(() -> second.equals(String.valueOf(tabs.getTabAt(2).getText())));
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals(first, tabs.getTabAt(1).getText().toString());

        RecyclerView rows = list(fragment(a, FirstFragment.class).getView(), R.id.recylview);
        assertEquals(3, rows.getChildCount());
        String all = texts(rows);
        // With 6000 over 3 periods, each row shows 2060.0 and is due one, two or three months
        // after creation; only the last row is checked for the overdue days and fee lines.
        assertTrue(all, all.contains("1/3期\n￥2060.0\n未还\n还款日：" + o.created.plusMonths(1)));
        assertTrue(all, all.contains("3/3期\n￥2060.0\n未还\n还款日：" + o.created.plusMonths(3) + "\n逾期天：0\n逾期费：0"));
        // Selecting tab 1 shows SecondFragment, which holds only the first period; tab 2's
        // AllFragment holds only the second.
        tabs.getTabAt(1).select();
        RecyclerView firstPeriod = list(fragment(a, SecondFragment.class).getView(), R.id.recylview);
        assertEquals(1, firstPeriod.getChildCount());
        assertTrue(texts(firstPeriod).startsWith("1/3期"));
        tabs.getTabAt(2).select();
        RecyclerView secondPeriod = list(fragment(a, AllFragment.class).getView(), R.id.recylview);
        assertEquals(1, secondPeriod.getChildCount());
        assertTrue(texts(secondPeriod).startsWith("2/3期"));
    }

    @Test
    public void singlePeriodPlanTitlesItsTab() {
        // A one-period plan still gets a titled tab 1 for its single due month.
        State.Order o = paidOut(3000, 1);
        TabLayout tabs = plan(o).findViewById(R.id.tab_layout);
        String due = String.format("%02d月应还", o.created.plusMonths(1).getMonthValue());
        idleUntil(() -> due.equals(String.valueOf(tabs.getTabAt(1).getText())));
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void repayAsksForTheTickedPeriodsAndOpensThePaymentPage() {
        State.Order o = paidOut(6000, 3);
        AllTongzhiActivity a = plan(o);
        View page = fragment(a, FirstFragment.class).getView();
        RecyclerView rv = list(page, R.id.recylview);
        // With nothing ticked, the repay button must start no activity.
        page.findViewById(R.id.huankuan).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Periods 1 and 3 are ticked and period 2 is skipped, so the payment must list exactly
        // those two.
        rv.getChildAt(0).findViewById(R.id.checkbox).performClick();
        rv.getChildAt(2).findViewById(R.id.checkbox).performClick();
        page.findViewById(R.id.huankuan).performClick();
        Intent pay = nextStarted();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The payment link is PAY_URL followed by a serial; the backend keeps the order and the
        // 1-based ticked periods under that serial.
        String serial = pay.getStringExtra("web_url").substring(State.PAY_URL.length());
        Object[] payment = state.payments.get(serial);
        assertEquals(o, payment[0]);
        assertEquals("[1, 3]", Arrays.toString((int[]) payment[1]));
        // Exactly one repayment address request shows that the empty click made none.
        assertEquals(1, state.calls.stream().filter("user/getRepaymentAddress"::equals).count());

        // rows reused while scrolling a 12-period plan show the box on every unpaid period, ticked
        // only on the period the user ticked
        State.Order year = paidOut(12000, 12);
        synchronized (state) {
            // Periods 1 and 2 are marked paid under the lock, before the plan screen loads.
            year.paid[0] = year.paid[1] = true;
        }
        RecyclerView rows = list(fragment(plan(year), FirstFragment.class).getView(), R.id.recylview);
        // Child 2 is period 3, the first unpaid one.
        rows.getChildAt(2).findViewById(R.id.checkbox).performClick();
        // Scrolls 300 px at a time until the bottom and checks every visible row at each step, so
        // a recycled row that keeps an older row's box state fails with its period.
        while (true) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                // Adapter positions are 0-based, so 1 is added to get the period.
                int period = rows.getChildAdapterPosition(row) + 1;
                // Paid periods hide the box as INVISIBLE, which keeps its space in the row.
                assertEquals("period " + period, period <= 2 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.checkbox).getVisibility());
                assertEquals("period " + period, period == 3, ((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
            }
            if (!rows.canScrollVertically(1)) {
                break;
            }
            rows.scrollBy(0, 300);
        }
    }

    @Test
    public void submittedLoanShowsApplyScreenWithItsLinks() {
        // The order created on submit must carry the amount 5000 passed in these extras.
        Intent loan = new Intent(RuntimeEnvironment.getApplication(), SureJiekuanActivity.class)
                .putExtra("ed", "5000").putExtra("qx", "6").putExtra("yt", "消费");
        Activity sure = open(loan);
        // The agree box is ticked first, since the next button is only tested with it ticked.
        sure.findViewById(R.id.cb_agree).performClick();
        sure.findViewById(R.id.btn_next).performClick();
        Intent it = nextStarted();
        assertEquals(ApplayAct.class.getName(), it.getComponent().getClassName());
        // Submitting creates exactly one order for the user in State.
        assertEquals(1, user.orders.size());
        assertEquals(5000, user.orders.get(0).amount);

        Activity applay = open(it);
        assertTrue(texts(applay).contains("借款申请"));
        applay.findViewById(R.id.xiangqin).performClick();
        assertEquals(OrderAct.class.getName(), nextStarted().getComponent().getClassName());
        applay.findViewById(R.id.jiekuan).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void reviewOrderListOpensFirstOrderDetail() {
        Activity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // The first order image passes 1 as the order number, which the detail screen shows in its
        // title.
        list.findViewById(R.id.iv_order1).performClick();
        Intent it = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(1, it.getIntExtra(OrderListActivity.IS_ORDER_NUM, 0));
        Activity detail = open(it);
        assertEquals("订单1", ((TextView) detail.findViewById(R.id.tv_order_num)).getText().toString());
        // The detail screen must show an image for the order.
        assertFalse(((android.widget.ImageView) detail.findViewById(R.id.iv_order)).getDrawable() == null);
    }
}
