/*
 * Shows an apply button and a vertically scrolling announcement banner. The layout is inflated
 * once and reused. The announcement container is made visible only when the fetched list has
 * items. Tapping any announcement builds a support chat URL and opens it in a web activity.
 * Tapping apply either opens a fixed web page for one stored phone number, or queries the member
 * status: its userStatus code picks the next screen or starts a second status request that reports
 * back through EventBus string events. The three request subscriptions live in fields so onDestroy
 * can dispose them.
 */
package com.tortebex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortebex.team.R;
import com.tortebex.team.adapter.AnnouncementAdapter;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.bean.AnnouncementList;
import com.tortebex.team.ui.activity.AuthResultActivity;
import com.tortebex.team.ui.activity.AuthSuccessActivity;
import com.tortebex.team.ui.activity.FileChooserWebActivity;
import com.tortebex.team.ui.activity.RealNameAuthActivity;
import com.tortebex.team.ui.activity.ShenFenActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.VersionUtils;
import com.youth.banner.Banner;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HuaWeiNewBeiFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private FrameLayout flAnnouncement;

    private Banner bannerNotice;

    /**
     * Handles for the in-flight requests. A repeat request overwrites its field, so onDestroy
     * disposes only the latest request of each kind.
     */
    private Disposable announcementDisposable, requestMemberStatus, requestStatus;

    public HuaWeiNewBeiFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and then cached. If the cached view is still
        // attached to an old parent, it has to be detached before being returned, because adding a
        // view that already has a parent to the new container throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_bei_huawei, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (null != viewGroup) {
            viewGroup.removeView(rootView);
        }
        // initView runs on every call here, so the announcement request is issued again each time
        // the view is recreated.
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);
        bannerNotice = rootView.findViewById(R.id.banner_notice);

        initNoticeData();
    }

    private void initListener() {
        rootView.findViewById(R.id.iv_apply).setOnClickListener(this);
    }

    private void initNoticeData() {
        // The banner is set up only when the parsed list holds at least one item. A null result,
        // an empty list or a request error changes nothing, since the error consumer is empty.
        announcementDisposable = ApiRequestUtils.requestNotice().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
            if (null != announcementList) {
                List<AnnouncementList.AnnouncementBean> list = announcementList.getData();
                if (null != list && list.size() > 0) {
                    bannerNotice.setOrientation(Banner.VERTICAL); // 设置纵向滚动
                    bannerNotice.setAdapter(new AnnouncementAdapter(list, getActivity())); // 设置适配器
                    // Every banner item opens the same support chat, whatever its position or
                    // data.
                    bannerNotice.setOnBannerListener((datas, position) -> {
                        goCustomer();
                    });
                    flAnnouncement.setVisibility(View.VISIBLE); // 显示
                }
            }
        }, throwable -> {

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scroll runs only while the fragment is started, paired with the stop in onStop. The
        // null checks cover calls made before initView has looked up the banner.
        if (null != bannerNotice) {
            bannerNotice.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != bannerNotice) {
            bannerNotice.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_apply) {
            String phone = SPUtils.getString("phone", "", getActivity());
            // One fixed stored phone number skips the status flow and opens a web page directly.
            // An empty or different phone always goes through goNew.
            if (!TextUtils.isEmpty(phone) && "19900000000".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "https://h5.example/app/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                goNew();
            }
        }
    }

    private void goNew() {
        // userStatus selects the next step: 0, 2, 4 and 6 each open a different activity, while 1,
        // 3 and 5 defer to goStatus, and any other value does nothing. A malformed body throws
        // inside the consumer, which RxJava routes to the error handler, so it shows the same
        // failure toast as a network error.
        requestMemberStatus = ApiRequestUtils.requestMemberStatus().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            JSONObject resultObject = new JSONObject(result);
            JSONObject dataObject = JsonUtils.parseJsonObject(resultObject, "data");
            int status = JsonUtils.parseJsonInt(dataObject, "userStatus");
            if (status == 0) {
                startActivity(new Intent(getActivity(), ShenFenActivity.class));
            } else if (status == 1) {
                goStatus();
            } else if (status == 2) {
                startActivity(new Intent(getActivity(), RealNameAuthActivity.class));
            } else if (status == 3) {
                goStatus();
            } else if (status == 4) {
                startActivity(new Intent(getActivity(), AuthResultActivity.class));
            } else if (status == 5) {
                goStatus();
            } else if (status == 6) {
                startActivity(new Intent(getActivity(), AuthSuccessActivity.class));
            }
        }, throwable -> {
            showToast("申请失败");
        });
    }

    private void goStatus() {
        // Posts plain string events for other components to handle. Status 1 posts showCredit. Any
        // other status, and any request or parse error, posts showMain and then showAuthFail, in
        // that order.
        requestStatus = ApiRequestUtils.requestStatus().compose(SubscribeUtils.switchSchedulers()).subscribe(statusResult -> {
            JSONObject resultObject = new JSONObject(statusResult);
            JSONObject statusObject = JsonUtils.parseJsonObject(resultObject, "data");
            int statusCode = JsonUtils.parseJsonInt(statusObject, "status");
            if (statusCode == 1) {
                EventBus.getDefault().post("showCredit");
            } else {
                EventBus.getDefault().post("showMain");
                EventBus.getDefault().post("showAuthFail");
            }
        }, throwable -> {
            EventBus.getDefault().post("showMain");
            EventBus.getDefault().post("showAuthFail");
        });
    }

    /**
     * 调用联系客服
     */
    private void goCustomer() {
        // The access id is chosen by a case-insensitive match on the build channel name, with a
        // default for unrecognised or empty channels.
        String phone = SPUtils.getString("phone", "", getActivity());
        String otherParams = JsonUtils.generationJSon("nickName", phone);
        String channel = VersionUtils.getChannelName(getActivity());
        String customerUrl;
        if (!TextUtils.isEmpty(channel)) {
            String accessId;
            if ("VIVO".equalsIgnoreCase(channel)) //VIVO
            {
                accessId = "<vivo-access-id>";
            } else if ("OPPO".equalsIgnoreCase(channel)) //OPPO
            {
                accessId = "<oppo-access-id>";
            } else if ("xiaomi".equalsIgnoreCase(channel)) //xiaomi
            {
                accessId = "<xiaomi-access-id>";
            } else if ("huawei".equalsIgnoreCase(channel)) //huawei
            {
                accessId = "<huawei-access-id>";
            } else if ("meizu".equalsIgnoreCase(channel)) //meizu
            {
                accessId = "<meizu-access-id>";
            } else {
                accessId = "<default-access-id>";
            }
            // replace swaps every %s for the stored phone, so fromUrl and clientId both carry it.
            // Example: phone 123 gives fromUrl=123 and clientId=123. It runs on the string that
            // already includes otherParams, so any %s inside that JSON is replaced as well.
            customerUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + accessId + ("&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN&otherParams=" + otherParams).replace("%s", phone);
        } else {
            String accessId = "<default-access-id>";
            customerUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + accessId + ("&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN&otherParams=" + otherParams).replace("%s", phone);
        }
        // getActivity() is dereferenced directly, so this must run while the fragment is attached.
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", customerUrl);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps pending callbacks from touching views or starting activities after the
        // fragment is destroyed.
        SubscribeUtils.disposable(announcementDisposable, requestMemberStatus, requestStatus);
    }
}
