/*
 * Three-column province, city and district picker shown as a PopupWindow. Choosing a province
 * calls selectProvince, which rebuilds the city column from that province's code and cascades to
 * selectCity, which rebuilds the district column; selectArea only highlights. Each column keeps a
 * {code, name} list aligned row for row with its ItemAdapter, and the highlighted row is the
 * adapter's selectedPosition, which confirm turns back into names. Region data is parsed once into
 * a static JSONObject shared by all instances; if that fails every column is empty and confirm
 * reports empty strings.
 */
package com.fentavik.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentavik.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 省市区选择: 三列列表, 选省后列出它的市, 选市后列出它的区; 点确定回调选中的省、市、区
 * (没有区的市区为 ""). 地区数据 res/raw/china_area_data.json 取自 npm 包 china-area-data 5.0.1
 * (MIT, Copyright (c) 2016 Airyland, 见 res/raw/china_area_data_license.txt):
 * {"86": {省代码: 省名}, 省代码: {市代码: 市名}, 市代码: {区代码: 区名}}
 */
public class AddressPopup extends PopupWindow {

    /**
     * Key whose object lists the provinces; every other key is a parent code mapping child codes
     * to names.
     */
    private static final String ROOT_CODE = "86";
    /**
     * Process-wide cache filled by loadAreaData; stays null after a failed load, so the next call
     * tries again.
     */
    private static JSONObject areaData;

    private final Context context;
    private AddressSelectListener addressSelectListener;
    private final SelectionPopup.ItemAdapter provinceAdapter;
    private final SelectionPopup.ItemAdapter cityAdapter;
    private final SelectionPopup.ItemAdapter areaAdapter;
    private final ListView provinceList;
    private final ListView cityList;
    private final ListView areaList;
    /**
     * Row i of each list is row i of the matching adapter, so a list and its adapter items are
     * always replaced together.
     */
    private List<String[]> provinces = new ArrayList<String[]>();
    private List<String[]> cities = new ArrayList<String[]>();
    private List<String[]> areas = new ArrayList<String[]>();

    public interface AddressSelectListener {
        void onAddressSelected(String province, String city, String area);
    }

    public AddressPopup(Context context) {
        super(context);
        this.context = context;
        View content = LayoutInflater.from(context).inflate(R.layout.popup_address, null, false);
        provinceList = (ListView) content.findViewById(R.id.lv_address_province);
        cityList = (ListView) content.findViewById(R.id.lv_address_city);
        areaList = (ListView) content.findViewById(R.id.lv_address_area);
        provinceAdapter = new SelectionPopup.ItemAdapter(context, null);
        cityAdapter = new SelectionPopup.ItemAdapter(context, null);
        areaAdapter = new SelectionPopup.ItemAdapter(context, null);
        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        areaList.setAdapter(areaAdapter);

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new province resets city and district to their first rows.
                selectProvince(position, 0, 0);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position, 0);
            }
        });
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectArea(position);
            }
        });
        content.findViewById(R.id.tv_address_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.findViewById(R.id.tv_address_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open after confirm; with no listener the button does nothing.
                if (addressSelectListener != null) {
                    addressSelectListener.onAddressSelected(selectedName(provinces, provinceAdapter),
                            selectedName(cities, cityAdapter), selectedName(areas, areaAdapter));
                }
            }
        });

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);

        // Provinces must be loaded before selectProvince, which reads their count; selecting row 0
        // fills all three columns.
        provinces = children(ROOT_CODE);
        provinceAdapter.setItems(names(provinces));
        selectProvince(0, 0, 0);
    }

    public void setOnAddressSelectListener(AddressSelectListener listener) {
        addressSelectListener = listener;
    }

    /**
     * 选中这个省市区; 为 null 或找不到的一级选第一项
     */
    public void setAddress(String province, String city, String area) {
        // Unknown or null names give -1, clamped to 0: setAddress("X", null, null) with no
        // province named X selects the first province, its first city and its first district.
        int p = Math.max(0, indexOf(provinces, province));
        // With no provinces, cities is already the empty list left by the constructor, so get(0)
        // is never reached.
        List<String[]> cityItems = provinces.isEmpty() ? cities : children(provinces.get(p)[0]);
        int c = Math.max(0, indexOf(cityItems, city));
        List<String[]> areaItems = cityItems.isEmpty() ? areas : children(cityItems.get(c)[0]);
        selectProvince(p, c, Math.max(0, indexOf(areaItems, area)));
    }

    private void selectProvince(int position, int cityPosition, int areaPosition) {
        select(provinceList, provinceAdapter, position);
        // On an empty province list position 0 is out of range, so cities become an empty list
        // instead of throwing.
        cities = position < provinces.size() ? children(provinces.get(position)[0]) : new ArrayList<String[]>();
        cityAdapter.setItems(names(cities));
        selectCity(cityPosition, areaPosition);
    }

    private void selectCity(int position, int areaPosition) {
        select(cityList, cityAdapter, position);
        areas = position < cities.size() ? children(cities.get(position)[0]) : new ArrayList<String[]>();
        areaAdapter.setItems(names(areas));
        selectArea(areaPosition);
    }

    private void selectArea(int position) {
        select(areaList, areaAdapter, position);
    }

    private static void select(ListView list, SelectionPopup.ItemAdapter adapter, int position) {
        // The position is stored even past the end (0 on an empty column); selectedName checks the
        // range when reading it.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        list.setSelection(position);
    }

    /**
     * Gives "" when the highlighted row is out of range, e.g. a city without districts leaves
     * selectedPosition 0 over zero rows.
     */
    private static String selectedName(List<String[]> items, SelectionPopup.ItemAdapter adapter) {
        int position = adapter.selectedPosition;
        return position >= 0 && position < items.size() ? items.get(position)[1] : "";
    }

    /**
     * Linear scan for the first exact name match; a null name matches nothing and gives -1.
     */
    private static int indexOf(List<String[]> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i)[1].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String[] names(List<String[]> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i)[1];
        }
        return names;
    }

    /**
     * 一个地区代码下的 {代码, 名称}, 按代码排序
     */
    private List<String[]> children(String code) {
        // Returns a fresh list, empty when loading failed or the code has no entry, such as a
        // district code.
        List<String[]> items = new ArrayList<String[]>();
        JSONObject data = loadAreaData(context);
        JSONObject children = data == null ? null : data.optJSONObject(code);
        if (children == null) {
            return items;
        }
        List<String> codes = new ArrayList<String>();
        Iterator<String> keys = children.keys();
        while (keys.hasNext()) {
            codes.add(keys.next());
        }
        // Sorting fixes row order whatever the JSON key order; as a string sort it equals numeric
        // order only for codes of equal length, e.g. "110000" before "120000".
        Collections.sort(codes);
        for (String child : codes) {
            items.add(new String[]{child, children.optString(child)});
        }
        return items;
    }

    /**
     * Synchronized on the class so all instances share one parse; reads the raw resource fully
     * into memory in 8 KB chunks.
     */
    private static synchronized JSONObject loadAreaData(Context context) {
        if (areaData == null) {
            InputStream in = context.getResources().openRawResource(R.raw.china_area_data);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoding the whole buffer at once keeps UTF-8 characters that straddle chunk
                // boundaries intact.
                areaData = new JSONObject(out.toString("UTF-8"));
            } catch (IOException e) {
                // Errors are only logged, leaving areaData null and the caller with empty columns.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return areaData;
    }
}
