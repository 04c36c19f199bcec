/*
 * Lets the user reorder product categories by dragging and stores the new order. loadCategories
 * reads a Gson JSON list from the preference "productCategorySp". If that list is empty, it pairs
 * two string-array resources by index instead. Each drop moves the item in both the category list
 * and the displayed name list. Both "完成" and back save the JSON with a changed-order flag and
 * channelId, then finish with a slide-out animation.
 */
package com.solvino.koudailicai.view.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannelCategory;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductCategoryDragActivity extends BaseActivity {

    /**
     * 产品大类id
     */
    List<String> categoryIds;
    /**
     * 产品大类名称
     */
    List<String> categoryNames;
    private TitleView titleView;

    /**
     * The same Gson instance reads and writes the list, so what saveCategories stores is what
     * loadCategories parses.
     */
    private Gson gson = new Gson();
    ArrayList<ProductListChannelCategory> categories;
    /**
     * This class never reassigns the field, so saveCategories always stores "-1".
     */
    private String channelId = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉系统自带的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.product_category_drag_list_main);
        initTitleView();
        // Must run before bindDragList, which iterates categories.
        loadCategories();
        bindDragList();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * 描述：初始化标题栏
     */
    private void initTitleView() {
        //设置标题栏
        titleView = (TitleView) findViewById(R.id.title_setting_product_category);
        //设置标题
        titleView.setTitle(R.string.product_list_category_change);
        //设置右上角
        titleView.setRightTextButton("完成");
        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndExit();
            }
        });
    }


    /**
     * 描述：从缓存或资源中加载类型数据
     */
    public void loadCategories() {
        //先从SharedPreference中读取category数据
        String categoryJsonString = KDLCApplication.instance.getPreferences().getString(
                "productCategorySp");
        if (StringUtil.isEmpty(categoryJsonString)) {
            //读取资源中分类名称信息
            categoryNames = Arrays.asList(getResources().getStringArray(R.array.product_list_category));
            //读取资源中分类id信息
            categoryIds = Arrays.asList(getResources().getStringArray(R.array.product_list_category_id));
            // Pairs by index up to the shorter array; 5 names and 4 ids give 4 categories.
            int size = categoryNames.size() < categoryIds.size() ? categoryNames.size() : categoryIds.size();
            categories = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                categories.add(new ProductListChannelCategory(categoryNames.get(i), categoryIds.get(i)));
            }
        } else {
            // The TypeToken keeps the generic element type, so Gson builds
            // ProductListChannelCategory items instead of generic maps.
            Type type = new TypeToken<ArrayList<ProductListChannelCategory>>() {
            }.getType();
            categories = gson.fromJson(categoryJsonString, type);
        }
    }

    /**
     * 描述：栏目列表, 拖动放下后调整栏目顺序
     */
    private void bindDragList() {
        // Kept parallel to categories; the adapter holds this list, so edits appear after
        // notifyDataSetChanged.
        final List<String> names = new ArrayList<String>();
        for (ProductListChannelCategory category : categories) {
            names.add(category.getChannelName());
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.product_category_drag_list_item,
                R.id.drag_list_item_text, names);
        DragSortListView listView = (DragSortListView) findViewById(R.id.drag_list);
        listView.setAdapter(adapter);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Remove and reinsert in both lists keeps their indexes aligned; [A,B,C,D] with
                // from 0 and to 2 becomes [B,C,A,D].
                categories.add(to, categories.remove(from));
                names.add(to, names.remove(from));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 描述：保存栏目信息并关闭当前页面
     */
    private void saveAndExit() {
        //存储产品栏目顺序
        saveCategories();
        //关闭当前页面
        this.finish();
        //设置此Activity 的退出动画为固定动画
        this.overridePendingTransition(R.anim.none,
                R.anim.out_from_bottom);
    }

    /**
     * 描述：保存栏目信息
     */
    private void saveCategories() {
        //标记栏目顺序已修改
        KDLCApplication.instance.getPreferences().putBoolean(
                "has_change_the_channel_sequence", true);
        //保存自定义的产品类型id
        KDLCApplication.instance.getPreferences().putString(
                "channelIdFromDragList", channelId);
        //存入自定栏目至缓存
        KDLCApplication.instance.getPreferences().putString(
                "productCategorySp", gson.toJson(categories));
    }

    /**
     * 描述：重写返回键事件
     */
    @Override
    public void onBackPressed() {
		 super.onBackPressed();
        //存入自定栏目至缓存
        saveAndExit();
    }

}
