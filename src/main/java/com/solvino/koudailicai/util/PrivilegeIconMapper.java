/*
 * Translates privilege names and membership levels into drawable resource ids. Named privileges
 * come from a static table filled once at class load, with one icon used as the default for
 * unknown names. The three level methods each pick from their own icon set for levels 1 to 10 with
 * a switch, and keep a level-0 icon for any other value.
 */
package com.solvino.koudailicai.util;

import com.solvino.koudailicai.R;

import java.util.HashMap;

public class PrivilegeIconMapper {

    /**
     * Keys are matched exactly, so a name with extra whitespace or different wording gets the
     * default icon. The 15 is only the initial capacity.
     */
    private final static HashMap<String, Integer> iconByName = new HashMap<String, Integer>(15);
    static {
        iconByName.put("本息垫付", R.drawable.priviledge_benxidianfu);
        iconByName.put("额外红包", R.drawable.priviledge_ewaihongbao);
        iconByName.put("粉红特权", R.drawable.priviledge_fenhongtequan);
        iconByName.put("积分任务", R.drawable.priviledge_jifenrenwu);
        iconByName.put("口袋宝上限", R.drawable.priviledge_koudaibaoshangxian);
        iconByName.put("每月礼包", R.drawable.priviledge_meiyuelibao);
        iconByName.put("免费提现", R.drawable.priviledge_mianfeitixian);
        iconByName.put("神秘特权", R.drawable.priviledge_shenmitequan);
        iconByName.put("生日贺礼", R.drawable.priviledge_shengriheli);
        iconByName.put("天天摇上限", R.drawable.priviledge_tiantianyaoshangxian);
        iconByName.put("项目预约", R.drawable.priviledge_xiangmuyuyue);
        iconByName.put("账户保险", R.drawable.priviledge_zhanghubaoxian);
        iconByName.put("专属兑换", R.drawable.priviledge_zhuanshuduihuan);
        iconByName.put("专属客服", R.drawable.priviledge_zhuanshukefu);
        iconByName.put("专属项目", R.drawable.priviledge_zhuanshuxiangmu);
    }
    
    public static int getIconByName(String pName){
    	if(iconByName.containsKey(pName)){
    		return iconByName.get(pName);
    	}else{
    		// Unknown and null names return the same icon as the first entry, so a caller cannot
    		// tell a miss from that privilege by the result.
    		return R.drawable.priviledge_benxidianfu;
    	}
    }
    
    /**
     * Levels 1 to 10 map to their own icon. Zero, negatives and anything above 10 match no case
     * and keep the level-0 icon; for example, 11 returns the same id as 0.
     */
    public static int getTopLevelIcon(int pLevel){
    	int iconId = R.drawable.priviledge_top_level_0;
    	switch (pLevel) {
		case 1:
			iconId = R.drawable.priviledge_top_level_1;
			break;
		case 2:
			iconId = R.drawable.priviledge_top_level_2;
			break;
		case 3:
			iconId = R.drawable.priviledge_top_level_3;
			break;
		case 4:
			iconId = R.drawable.priviledge_top_level_4;
			break;
		case 5:
			iconId = R.drawable.priviledge_top_level_5;
			break;
		case 6:
			iconId = R.drawable.priviledge_top_level_6;
			break;
		case 7:
			iconId = R.drawable.priviledge_top_level_7;
			break;
		case 8:
			iconId = R.drawable.priviledge_top_level_8;
			break;
		case 9:
			iconId = R.drawable.priviledge_top_level_9;
			break;
		case 10:
			iconId = R.drawable.priviledge_top_level_10;
			break;
		}
    	return iconId;
    }
    
    /**
     * Uses the same switch over levels 1 to 10, choosing from the priviledge_top_not_ set. Any
     * other level returns priviledge_top_level_0, the same fallback as getTopLevelIcon.
     */
    public static int getTopLevelDimmedIcon(int pLevel){
    	int iconId = R.drawable.priviledge_top_level_0;
    	switch (pLevel) {
		case 1:
			iconId = R.drawable.priviledge_top_not_1;
			break;
		case 2:
			iconId = R.drawable.priviledge_top_not_2;
			break;
		case 3:
			iconId = R.drawable.priviledge_top_not_3;
			break;
		case 4:
			iconId = R.drawable.priviledge_top_not_4;
			break;
		case 5:
			iconId = R.drawable.priviledge_top_not_5;
			break;
		case 6:
			iconId = R.drawable.priviledge_top_not_6;
			break;
		case 7:
			iconId = R.drawable.priviledge_top_not_7;
			break;
		case 8:
			iconId = R.drawable.priviledge_top_not_8;
			break;
		case 9:
			iconId = R.drawable.priviledge_top_not_9;
			break;
		case 10:
			iconId = R.drawable.priviledge_top_not_10;
			break;
		}
    	return iconId;
    }
    
    /**
     * Follows the same pattern with the priviledge_top_normal_ set, whose own level-0 icon is the
     * fallback for levels outside 1 to 10.
     */
    public static int getTopNormalIcon(int pLevel){
    	int iconId = R.drawable.priviledge_top_normal_0;
    	switch (pLevel) {
		case 1:
			iconId = R.drawable.priviledge_top_normal_1;
			break;
		case 2:
			iconId = R.drawable.priviledge_top_normal_2;
			break;
		case 3:
			iconId = R.drawable.priviledge_top_normal_3;
			break;
		case 4:
			iconId = R.drawable.priviledge_top_normal_4;
			break;
		case 5:
			iconId = R.drawable.priviledge_top_normal_5;
			break;
		case 6:
			iconId = R.drawable.priviledge_top_normal_6;
			break;
		case 7:
			iconId = R.drawable.priviledge_top_normal_7;
			break;
		case 8:
			iconId = R.drawable.priviledge_top_normal_8;
			break;
		case 9:
			iconId = R.drawable.priviledge_top_normal_9;
			break;
		case 10:
			iconId = R.drawable.priviledge_top_normal_10;
			break;
		}
    	return iconId;
    }
}
