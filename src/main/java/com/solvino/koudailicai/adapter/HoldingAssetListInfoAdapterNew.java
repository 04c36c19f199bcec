/*
 * Feeds a list whose rows each draw one pie-style statistics view for one asset record. For each
 * row, getView inflates or reuses the row and sizes the chart from a stored screen-height
 * preference. It then rebuilds two menu lists from that row's record and passes them, with the
 * parsed total, to StatisticsViewNew.Statistics. The lists and total are adapter fields
 * overwritten on every bind, so they hold only the last row's data, and initAssetInfoList must run
 * before Statistics within the same call.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.HoldingAssetListInfoRecordNewInfo;
import com.solvino.koudailicai.domain.MyMenuBean;
import com.solvino.koudailicai.lib.ui.Pie.StatisticsViewNew;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的资产分配
 */
public class HoldingAssetListInfoAdapterNew extends BaseAdapter
{


    /**
     * Backing records, stored by reference from the constructor, so getCount and getView always
     * read the caller's current list.
     */
    private List<HoldingAssetListInfoRecordNewInfo> items;

    /**
     * Every menu entry of the current row across its three groups, each non-empty group preceded
     * by a marker bean built from the group name ("menu1", "menu2" or "menu3").
     */
    private List<MyMenuBean> listMenuBeans;

    /**
     * Subset of listMenuBeans holding only entries whose real_per parses above zero, without the
     * group markers.
     */
    private List<MyMenuBean> menuBeens;

    private LayoutInflater layoutInflater = null;

    /**
     * Total of the row bound most recently; overwritten in each getView before being passed to the
     * chart.
     */
    private double totalMoney;

    private float itemc[] = new float[6];

    private String typec[] = new String[6];

    private String typeMoney[] = new String[6];

    private Context context;

    public HoldingAssetListInfoAdapterNew(Context context,
                                          List<HoldingAssetListInfoRecordNewInfo> items)
    {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        HoldingAssetListInfoRecordNewInfo info = items.get(position);
        final AmountHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params from XML are not applied
            // against the list.
            convertView = layoutInflater.inflate(R.layout.holdingasset_list_item_f, null);
            holder = new AmountHolder();
            holder.roundStatisticsView = (com.solvino.koudailicai.lib.ui.Pie.StatisticsViewNew) convertView.findViewById(R.id.parbar_view);
            ViewGroup.LayoutParams param = holder.roundStatisticsView.getLayoutParams();
            // The stored "screenHeight" value must be a decimal integer string, or parseInt
            // throws; the same height is applied to every newly inflated row.
            param.height = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
            holder.roundStatisticsView.setLayoutParams(param);
            convertView.setTag(holder);

        } else {
            holder = (AmountHolder) convertView.getTag();
        }
        /**
         * 处理pie数据
         */
        initAssetInfoList(info);
        // total_hold_money must parse as a double, or the row bind throws NumberFormatException.
        totalMoney = Double.parseDouble(info.getTotal_hold_money());
        holder.roundStatisticsView.Statistics(context, info, totalMoney, listMenuBeans, menuBeens);

        return convertView;
    }


    private static class AmountHolder
    {
        private StatisticsViewNew roundStatisticsView;

    }

    /**
     * Rebuilds both menu lists from scratch for one record. Example: menu1 holds A with real_per
     * "40" and B with "0", and menu2 is empty. The result is listMenuBeans = [marker menu1, A, B]
     * and menuBeens = [A]. info.getMenu() must be non-null, and each real_per must be numeric
     * text.
     */
    private void initAssetInfoList(HoldingAssetListInfoRecordNewInfo info)
    {
        listMenuBeans = new ArrayList<>();
        menuBeens = new ArrayList<>();
        // The menu comes from the row's own item, so each row shows its own menu.
        List<HoldingAssetListInfoRecordNewInfo.MenuBean.Menu1Bean> listMenu1 = info.getMenu().getMenu1();

        // A null or empty group adds neither a marker nor entries, so markers only ever precede at
        // least one non-null item.
        if (listMenu1 != null && listMenu1.size() > 0) {
            listMenuBeans.add(new MyMenuBean("menu1"));
            for (int i = 0; i < listMenu1.size(); i++) {
                HoldingAssetListInfoRecordNewInfo.MenuBean.Menu1Bean menuItem = listMenu1.get(i);
                // Null entries are skipped without adding anything; the marker for the group is
                // already added.
                if (menuItem == null) continue;
                MyMenuBean myMenuBean = new MyMenuBean();
                myMenuBean.setColor(menuItem.getColor());
                myMenuBean.setIs_arrows(menuItem.getIs_arrows());
                myMenuBean.setKey(menuItem.getKey());
                myMenuBean.setMoney(menuItem.getMoney());
                myMenuBean.setReal_per(menuItem.getReal_per());
                myMenuBean.setRemark(menuItem.getRemark());
                myMenuBean.setTitle(menuItem.getTitle());
                myMenuBean.setVirtual_per(menuItem.getVirtual_per());
                listMenuBeans.add(myMenuBean);
                // Zero and negative percentages stay in the full list but are left out of
                // menuBeens.
                if (Double.parseDouble(myMenuBean.getReal_per()) > 0) {
                    menuBeens.add(myMenuBean);
                }

                Logger.debug("====msg_menu1", "名字：" + menuItem.getTitle() + "\t, 百分比cun:" + menuItem.getReal_per() + "\t, 颜色cun： " + menuItem.getColor());
            }

        }


        // Same copy-and-filter steps as menu1, for the second group, appended after it.
        List<HoldingAssetListInfoRecordNewInfo.MenuBean.Menu2Bean> listMenu2 = info.getMenu().getMenu2();

        if (listMenu2 != null && listMenu2.size() > 0) {
            listMenuBeans.add(new MyMenuBean("menu2"));
            for (int i = 0; i < listMenu2.size(); i++) {
                HoldingAssetListInfoRecordNewInfo.MenuBean.Menu2Bean menuItem = listMenu2.get(i);
                if (menuItem == null) continue;
                MyMenuBean myMenuBean = new MyMenuBean();
                myMenuBean.setColor(menuItem.getColor());
                myMenuBean.setIs_arrows(menuItem.getIs_arrows());
                myMenuBean.setKey(menuItem.getKey());
                myMenuBean.setMoney(menuItem.getMoney());
                myMenuBean.setReal_per(menuItem.getReal_per());
                myMenuBean.setRemark(menuItem.getRemark());
                myMenuBean.setTitle(menuItem.getTitle());
                myMenuBean.setVirtual_per(menuItem.getVirtual_per());
                listMenuBeans.add(myMenuBean);
                if (Double.parseDouble(myMenuBean.getReal_per()) > 0) {
                    menuBeens.add(myMenuBean);
                }


                Logger.debug("====msg_menu2", "名字：" + menuItem.getTitle() + "\t, 百分比cun:" + menuItem.getReal_per() + "\t, 颜色cun： " + menuItem.getColor());
            }
        }


        // Third group, appended last; the order of the three blocks fixes the order of entries in
        // both lists.
        List<HoldingAssetListInfoRecordNewInfo.MenuBean.Menu3Bean> listMenu3 = info.getMenu().getMenu3();
        if (listMenu3 != null && listMenu3.size() > 0) {
            listMenuBeans.add(new MyMenuBean("menu3"));
            for (int i = 0; i < listMenu3.size(); i++) {
                HoldingAssetListInfoRecordNewInfo.MenuBean.Menu3Bean menuItem = listMenu3.get(i) ;
                if (null == menuItem) continue;
                MyMenuBean myMenuBean = new MyMenuBean();
                myMenuBean.setColor(menuItem.getColor());
                myMenuBean.setIs_arrows(menuItem.getIs_arrows());
                myMenuBean.setKey(menuItem.getKey());
                myMenuBean.setMoney(menuItem.getMoney());
                myMenuBean.setReal_per(menuItem.getReal_per());
                myMenuBean.setRemark(menuItem.getRemark());
                myMenuBean.setTitle(menuItem.getTitle());
                myMenuBean.setVirtual_per(menuItem.getVirtual_per());
                listMenuBeans.add(myMenuBean);
                if (Double.parseDouble(myMenuBean.getReal_per()) > 0) {
                    menuBeens.add(myMenuBean);
                }

                Logger.debug("====msg_menu3", "名字：" + menuItem.getTitle() + "\t, 百分比cun:" + menuItem.getReal_per() + "\t, 颜色cun： " + menuItem.getColor());
            }
        }


    }


}
