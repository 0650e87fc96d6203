// Stand-in for com.lljjcoder.style.citypickerview.CityPickerView, written from the app's calls.
// Regions come from assets/region.json; showCityPicker opens one android.app.AlertDialog per level
// (province, then city) and reports the choice to the listener.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A tap on a name closes that dialog and moves on, so the choice is reported with no confirm step,
 * unlike the library's wheel popup with a confirm button. The cancel button and the back key both
 * reach onCancel.
 */
public class CityPickerView {

    private interface OnChosen {
        void chosen(JSONObject item);
    }

    private Context context;
    private JSONArray provinces = new JSONArray();
    private CityConfig config;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
        try (InputStream in = context.getAssets().open("region.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        choose(provinces, p -> choose(p.optJSONArray("city"), c -> listener.onSelected(
                new ProvinceBean(p.optString("name")), new CityBean(c.optString("name")), null)));
    }

    private void choose(JSONArray list, OnChosen next) {
        CharSequence[] names = new CharSequence[list.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.optJSONObject(i).optString("name");
        }
        new AlertDialog.Builder(context)
                .setTitle(config.getTitle())
                .setItems(names, (dialog, which) -> next.chosen(list.optJSONObject(which)))
                .setNegativeButton(config.getCancelText(), (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}
