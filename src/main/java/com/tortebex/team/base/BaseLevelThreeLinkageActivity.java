/*
 * Reads assets/region.json once into an array of provinces, each with a "city" array whose items
 * carry an "area" array, and every item has "code" and "name". Each show method picks the array
 * for its level and passes it to showRegionPicker. That method lists the names in a one-column
 * picker and, on a pick, calls the listener of that level. The matching listener must be
 * registered before its picker is shown, because the selection callback calls it without a null
 * check.
 */
package com.tortebex.team.base;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district pickers over assets/region.json. Each picker hands the chosen
 * region's code and name to its listener; the caller opens the next picker from there.
 */
public class BaseLevelThreeLinkageActivity extends BaseActivity {

    private OnAddressSelectedListener listener;
    private OnAddressSelectedListener2 listener2;
    private OnAddressSelectedListener3 listener3;
    /**
     * Parsed lazily by getProvinces and kept for the activity's lifetime. It is an empty array if
     * the asset could not be read or parsed.
     */
    private JSONArray provinces;

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnAddressSelectedListener2(OnAddressSelectedListener2 listener2) {
        this.listener2 = listener2;
    }

    public void setOnAddressSelectedListener3(OnAddressSelectedListener3 listener3) {
        this.listener3 = listener3;
    }

    /**
     * 省
     */
    public void showPickerView() {
        showRegionPicker(getProvinces(), "请选择省份", 1);
    }

    /**
     * 市：provinceCode 为所选省的编码
     */
    public void showPickerView2(String provinceCode, String title) {
        // An unknown provinceCode yields an empty array, and the picker is still shown, with no
        // options.
        showRegionPicker(findChildren(getProvinces(), provinceCode, "city"), title, 2);
    }

    /**
     * 区：cityCode 为所选市的编码
     */
    public void showPickerView3(String cityCode, String title) {
        // Searches each province's cities for cityCode, and the first city with an "area" array
        // wins. If nothing matches, no picker is shown at all, unlike the city level.
        JSONArray list = getProvinces();
        for (int i = 0; i < list.length(); i++) {
            JSONArray areas = findChildren(list.optJSONObject(i).optJSONArray("city"), cityCode, "area");
            if (areas.length() > 0) {
                showRegionPicker(areas, title, 3);
                return;
            }
        }
    }

    private void showRegionPicker(JSONArray items, String title, int level) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            names.add(items.optJSONObject(i).optString("name"));
        }
        OptionsPickerView<String> picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes items, which is in the same order as names, so it maps straight
                // back to the chosen region object.
                JSONObject item = items.optJSONObject(options1);
                String code = item.optString("code");
                String name = item.optString("name");
                // Level 1 calls listener and level 2 calls listener2. Any other value calls
                // listener3.
                if (level == 1) {
                    listener.onAddressSelected(code, name);
                } else if (level == 2) {
                    listener2.onAddressSelected2(code, name);
                } else {
                    listener3.onAddressSelected3(code, name);
                }
            }
        }).setTitleText(title).build();
        picker.setPicker(names);
        picker.show();
    }

    /**
     * Returns the key array of the first item whose code equals code and that has that array.
     * Otherwise, or when list is null, it returns a new empty array, so callers never receive
     * null.
     */
    private JSONArray findChildren(JSONArray list, String code, String key) {
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item.optString("code").equals(code) && item.optJSONArray(key) != null) {
                    return item.optJSONArray(key);
                }
            }
        }
        return new JSONArray();
    }

    private JSONArray getProvinces() {
        if (provinces == null) {
            try (InputStream in = getAssets().open("region.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream; the > 0 test also stops on a read of zero
                // bytes.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                provinces = new JSONArray(out.toString("UTF-8"));
            } catch (Exception e) {
                // Any read or parse failure caches an empty array. The file is then not read
                // again, and every picker shows no options.
                provinces = new JSONArray();
            }
        }
        return provinces;
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String addressid, String shenname);
    }

    public interface OnAddressSelectedListener2 {
        void onAddressSelected2(String addressid, String shiname);
    }

    public interface OnAddressSelectedListener3 {
        void onAddressSelected3(String addressid, String quname);
    }
}
