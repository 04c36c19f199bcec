/*
 * Turns a credits-page JSON object into display data: the credit count, a banner list, and a flat
 * list of exchange rows. Prize items are grouped two per row, and an odd leftover gets a
 * single-item row. When a "prize_channel" array is present, each channel gets a header row, and
 * that channel's items are then taken in sequence from the shared "prize" array. addExechangeItems
 * merges a later parsed instance into this one. It replaces credits and banners and appends the
 * exchange rows.
 */
package com.solvino.koudailicai.domain;

import com.galvovo.codec.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditsPageInfo {

    /**
     * Read from the "intergration" key; optInt yields 0 when the key is missing or not numeric.
     */
    private int myCredits;

    /**
     * The JSON constructor never reads this, so it stays null unless setRegulationUrl is called.
     */
    private String regulationUrl;

    /**
     * Left null, not empty, when the JSON has no "banner" array; getBannerSize reports that case
     * as 0.
     */
    private ArrayList<BannerItem> bannerItems;

    /**
     * Flat sequence of rows in the order the constructor appends them: channel headers
     * (CHANNEL_TYPE), two-item rows (NORMAL) and single-item rows (NORMAL_SINGLE). It stays null
     * when there is no "prize" array.
     */
    private ArrayList<ExechangeItemWrap> exechangeList;

    /**
     * Leaves both lists null and credits at 0; addExechangeItems can fill it from a parsed
     * instance afterwards.
     */
    public CreditsPageInfo() {
        super();
    }

    public CreditsPageInfo(JSONObject json) {
        super();

        myCredits = json.optInt("intergration");

        JSONArray BannerArray = json.optJSONArray("banner");
        if (BannerArray != null) {
            // Capacity is preset to the array length because every element becomes exactly one
            // BannerItem via JsonUtil.fromJson.
            bannerItems = new ArrayList<BannerItem>(BannerArray.length());
            for (int i = 0; i < BannerArray.length(); i++) {
                bannerItems.add(JsonUtil.fromJson(BannerArray.optJSONObject(i), BannerItem.class));
            }
        }
        // The "prize" array drives all exchange parsing; "prize_channel" only chooses between
        // plain pairing and per-channel grouping.
        JSONArray exechangePrize = json.optJSONArray("prize");
        JSONArray exechangePrizeChanel = json.optJSONArray("prize_channel");
        if (exechangePrize != null) {
            if (exechangePrizeChanel == null) {
                // Row capacity is the item count rounded up to pairs, e.g. 4 items give 2 rows and
                // 5 items give 5/2+1 = 3.
                if (exechangePrize.length() % 2 == 0) {// 判断是否为单列
                    exechangeList = new ArrayList<ExechangeItemWrap>(exechangePrize.length() / 2);
                } else {
                    exechangeList = new ArrayList<ExechangeItemWrap>(exechangePrize.length() / 2 + 1);
                }
                // Each pass pairs elements index*2 and index*2+1; integer division leaves out an
                // odd last element, which the block below handles.
                for (int index = 0; index < exechangePrize.length() / 2; index++) {
                    ExechangeItemWrap exechangeItemWrap = new ExechangeItemWrap(ExechangeItemWrap.ExechangeItemWrapType.NORMAL);

                    ExechangeItem exechangeItemOne = JsonUtil.fromJson(exechangePrize.optJSONObject(index * 2), ExechangeItem.class);
                    // Image fields that do not start with "http" are overwritten before the item
                    // is stored; the same check runs for every item built below.
                    if (!exechangeItemOne.getImage_url().startsWith("http")) {
                        exechangeItemOne.setImage_url("http://");
                    }
                    if (!exechangeItemOne.getNew_img().startsWith("http")) {
                        exechangeItemOne.setNew_img("http://");
                    }
                    exechangeItemWrap.getItemArrays()[0] = exechangeItemOne;
                    ExechangeItem exechangeItemTwo = JsonUtil.fromJson(exechangePrize.optJSONObject(index * 2 + 1), ExechangeItem.class);
                    if (!exechangeItemTwo.getImage_url().startsWith("http")) {
                        exechangeItemTwo.setImage_url("http://");
                    }
                    if (!exechangeItemTwo.getNew_img().startsWith("http")) {
                        exechangeItemTwo.setNew_img("http://");
                    }
                    exechangeItemWrap.getItemArrays()[1] = exechangeItemTwo;
                    exechangeList.add(exechangeItemWrap);
                }
                // With an odd count, e.g. 5 items, the loop above made rows (0,1) and (2,3), and
                // element 4 becomes its own NORMAL_SINGLE row.
                if (exechangePrize.length() % 2 == 1) {
                    ExechangeItemWrap singleExechangeItemWrap = new ExechangeItemWrap(ExechangeItemWrap.ExechangeItemWrapType.NORMAL_SINGLE);
                    ExechangeItem singleExechangeItem = JsonUtil.fromJson(exechangePrize.optJSONObject(exechangePrize.length() - 1), ExechangeItem.class);
                    if (!singleExechangeItem.getImage_url().startsWith("http")) {
                        singleExechangeItem.setImage_url("http://");
                    }
                    if (!singleExechangeItem.getNew_img().startsWith("http")) {
                        singleExechangeItem.setNew_img("http://");
                    }
                    singleExechangeItemWrap.getItemArrays()[0] = singleExechangeItem;
                    exechangeList.add(singleExechangeItemWrap);
                }
            } else {
                // Counts item rows per channel as num rounded up to pairs, e.g. nums 3 and 2 give
                // 2+1 = 3. Adding one header per channel then gives a capacity of 5.
                int itemCount = 0;
                for (int i = 0; i < exechangePrizeChanel.length(); i++) {
                    itemCount += exechangePrizeChanel.optJSONObject(i).optInt("num") % 2 == 0 ? exechangePrizeChanel.optJSONObject(i).optInt("num") / 2
                            : exechangePrizeChanel.optJSONObject(i).optInt("num") / 2 + 1;
                }

                exechangeList = new ArrayList<ExechangeItemWrap>(itemCount + exechangePrizeChanel.length());

                // arrayIndex runs across all channels, so "prize" must list each channel's items
                // consecutively in channel order. For nums 3 then 2 the rows are: header A, (0,1),
                // single 2, header B, (3,4).
                for (int i = 0, arrayIndex = 0; i < exechangePrizeChanel.length(); i++) {
                    ExechangeItemWrap exechangeItemWrap = new ExechangeItemWrap(ExechangeItemWrap.ExechangeItemWrapType.CHANNEL_TYPE);
                    exechangeItemWrap.setChannel(exechangePrizeChanel.optJSONObject(i).optString("channel"));
                    exechangeItemWrap.setTitle(exechangePrizeChanel.optJSONObject(i).optString("title"));
                    exechangeItemWrap.setMark(exechangePrizeChanel.optJSONObject(i).optInt("mark"));
                    exechangeItemWrap.setImg(exechangePrizeChanel.optJSONObject(i).optString("img"));
                    exechangeItemWrap.setDesc(exechangePrizeChanel.optJSONObject(i).optString("desc"));
                    exechangeItemWrap.setNum(exechangePrizeChanel.optJSONObject(i).optInt("num"));
                    // The header goes in before its item rows, so each channel's rows directly
                    // follow its header.
                    exechangeList.add(exechangeItemWrap);
                    for (int index = 0; index < exechangeItemWrap.getNum() / 2; index++) {
                        ExechangeItemWrap itemWrap = new ExechangeItemWrap(ExechangeItemWrap.ExechangeItemWrapType.NORMAL);
                        ExechangeItem exechangeItemOne = JsonUtil.fromJson(exechangePrize.optJSONObject(arrayIndex++), ExechangeItem.class);
                        if (!exechangeItemOne.getImage_url().startsWith("http")) {
                            exechangeItemOne.setImage_url("http://");
                        }
                        if (!exechangeItemOne.getNew_img().startsWith("http")) {
                            exechangeItemOne.setNew_img("http://");
                        }
                        itemWrap.getItemArrays()[0] = exechangeItemOne;
                        ExechangeItem exechangeItemTwo = JsonUtil.fromJson(exechangePrize.optJSONObject(arrayIndex++), ExechangeItem.class);
                        if (!exechangeItemTwo.getImage_url().startsWith("http")) {
                            exechangeItemTwo.setImage_url("http://");
                        }
                        if (!exechangeItemTwo.getNew_img().startsWith("http")) {
                            exechangeItemTwo.setNew_img("http://");
                        }
                        itemWrap.getItemArrays()[1] = exechangeItemTwo;
                        exechangeList.add(itemWrap);
                    }
                    // An odd num takes one more element from "prize" and advances arrayIndex, so
                    // the next channel starts at the right position.
                    if (exechangeItemWrap.getNum() % 2 == 1) {
                        ExechangeItemWrap singleExechangeItemWrap = new ExechangeItemWrap(ExechangeItemWrap.ExechangeItemWrapType.NORMAL_SINGLE);
                        ExechangeItem singleExechangeItem = JsonUtil.fromJson(exechangePrize.optJSONObject(arrayIndex++), ExechangeItem.class);
                        if (!singleExechangeItem.getImage_url().startsWith("http")) {
                            singleExechangeItem.setImage_url("http://");
                        }
                        if (!singleExechangeItem.getNew_img().startsWith("http")) {
                            singleExechangeItem.setNew_img("http://");
                        }
                        singleExechangeItemWrap.getItemArrays()[0] = singleExechangeItem;
                        exechangeList.add(singleExechangeItemWrap);
                    }
                }
            }
        }
    }

    public int getMyCredits() {
        return myCredits;
    }

    public void setMyCredits(int myCredits) {
        this.myCredits = myCredits;
    }

    public String getRegulationUrl() {
        return regulationUrl;
    }

    public void setRegulationUrl(String regulationUrl) {
        this.regulationUrl = regulationUrl;
    }

    public ArrayList<BannerItem> getBannerItems() {
        return bannerItems;
    }

    public void setBannerItems(ArrayList<BannerItem> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public ArrayList<ExechangeItemWrap> getExechangeList() {
        return exechangeList;
    }

    public void setExechangeList(ArrayList<ExechangeItemWrap> exechangeList) {
        this.exechangeList = exechangeList;
    }

    /**
     * Treats a null list as 0, which covers a JSON without a "banner" array.
     */
    public int getBannerSize() {
        return bannerItems == null ? 0 : bannerItems.size();
    }

    /**
     * Treats a null list as 0, which covers a JSON without a "prize" array.
     */
    public int getExechangeSize() {
        return exechangeList == null ? 0 : exechangeList.size();
    }

    /**
     * Credits and banners are replaced outright, and banners take src's list reference, not a
     * copy. Exchange rows are appended, so repeated calls accumulate rows in call order.
     */
    public void addExechangeItems(CreditsPageInfo src) {
        this.myCredits = src.getMyCredits();
        this.bannerItems = src.getBannerItems();
        if (src.getExechangeList() != null) {
            if (this.exechangeList == null) {
                this.exechangeList = new ArrayList<ExechangeItemWrap>();
            }
            // The same wrapper objects from src are added, so later changes to them show in both
            // lists.
            this.exechangeList.addAll(src.getExechangeList());
        }
    }
}
