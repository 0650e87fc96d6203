/*
 * Shows a screen with a vertical notice strip and two tap areas, each opening WebViewActivity on
 * its own fixed page with the same title and the phone tip hidden. The view is inflated once and
 * cached; each onCreateView detaches it from any previous parent, finds the notice views, requests
 * notices again and attaches the tap listeners. The strip appears only when the request returns at
 * least one notice, and tapping a notice opens customer-service chat built from the saved phone
 * number and the app channel. The notice banner runs between onStart and onStop, and the notice
 * subscription is disposed in onDestroy.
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
import com.tortebex.team.ui.activity.FileChooserWebActivity;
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

public class VIVONewBeiFragment extends BaseFragment implements View.OnClickListener {
    private Disposable announcementDisposable;
    private Banner bannerNotice; //公告
    private View rootView;
    private FrameLayout flAnnouncement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflate only once; later calls reuse the cached tree and the state of its views.
            rootView = inflater.inflate(R.layout.fragment_new_bei_vivo, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent
        //如果有parent需要从parent删除，否则会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);
        bannerNotice = rootView.findViewById(R.id.banner_notice);
        // Runs on each view creation, so a recreated view asks for notices again and the field
        // keeps only the newest subscription.
        initNoticeData();
    }

    private void initListener() {
        rootView.findViewById(R.id.ll_banner).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pro_one).setOnClickListener(this);
    }

    /**
     * 初始化公告板数据
     */
    private void initNoticeData() {
        // Errors are ignored and leave the strip hidden; a non-empty list switches the banner to
        // vertical scrolling, gives it a new adapter and makes its container visible.
        announcementDisposable = ApiRequestUtils.requestNotice().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
                    if (announcementList != null) {
                        List<AnnouncementList.AnnouncementBean> announcementBeans = announcementList.getData();
                        if (announcementBeans != null && announcementBeans.size() > 0) {
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(announcementBeans, getActivity()));
                            bannerNotice.setOnBannerListener((data, position) -> goCustomer());
                            flAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> {
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null until onCreateView has found it.
        if (bannerNotice != null) {
            bannerNotice.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerNotice != null) {
            bannerNotice.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // The two branches differ only in the page address; both set the same title and the
        // hide_phone_tip flag.
        if (v.getId() == R.id.iv_pro_one) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "https://api.example:39485/JHYB/#/");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_banner) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "https://api.example:39485/JHYA/#/");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        }
    }

    /**
     * Builds the chat address: the saved phone (empty if none) is the nickname in otherParams, and
     * the channel name, compared ignoring case against five channels, picks the access id, with an
     * empty or unmatched name using the default.
     */
    private void goCustomer() {
        String phone = SPUtils.getString("phone", "", getActivity());
        String otherParams = JsonUtils.generationJSon("nickName", phone);
        String accessId;

        String channelName = VersionUtils.getChannelName(getActivity());
        if (!TextUtils.isEmpty(channelName)) {
            if ("VIVO".equalsIgnoreCase(channelName)) { //VIVO渠道
                accessId = "YOUR_ACCESS_ID_VIVO";
            } else if ("OPPO".equalsIgnoreCase(channelName)) { //OPPO渠道
                accessId = "YOUR_ACCESS_ID_OPPO";
            } else if ("xiaomi".equalsIgnoreCase(channelName)) { //小米渠道
                accessId = "YOUR_ACCESS_ID_XIAOMI";
            } else if ("huawei".equalsIgnoreCase(channelName)) { //华为渠道
                accessId = "YOUR_ACCESS_ID_HUAWEI";
            } else if ("meizu".equalsIgnoreCase(channelName)) { //魅族渠道
                accessId = "YOUR_ACCESS_ID_MEIZU";
            } else {
                accessId = "YOUR_ACCESS_ID_DEFAULT";
            }
        } else {
            accessId = "YOUR_ACCESS_ID_DEFAULT";
        }

        String url = "https://ykf-webchat.7moor.com/wapchat.html?accessId="
                + accessId;
        String query = "&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN"
                + "&otherParams=" + otherParams;
        // Every "%s" is replaced, so with phone "123" both fromUrl and clientId become 123.
        url += query.replace("%s", phone);
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", url);
        // Needs the fragment attached, since getActivity() is used without a check.
        getActivity().startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(announcementDisposable);
    }

}
