/*
 * Groups one list of CurrentlyInfoBean items, one GuaranteeInfoBean, one PlatFormInfoBean and one
 * list of HomeIconDataBean items into a single holder. The accessors pass the stored references in
 * and out unchanged and never create empty lists, so callers must handle null.
 */
package com.solvino.module.homepage.homebean;

import java.util.List;

public class HomeCurrentlyDataBean {
    private List<CurrentlyInfoBean> currently_info;
    private GuaranteeInfoBean guarantee_info;
    private PlatFormInfoBean platform_info;
    private List<HomeIconDataBean> icon_info;//首页九宫格

    /**
     * Returns this same list object, so any change made through it is seen by every other holder
     * of this bean.
     */
    public List<CurrentlyInfoBean> getCurrently_info() {
        return currently_info;
    }

    public void setCurrently_info(List<CurrentlyInfoBean> currently_info) {
        this.currently_info = currently_info;
    }

    public GuaranteeInfoBean getGuarantee_info() {
        return guarantee_info;
    }

    public void setGuarantee_info(GuaranteeInfoBean guarantee_info) {
        this.guarantee_info = guarantee_info;
    }

    public PlatFormInfoBean getPlatform_info() {
        return platform_info;
    }

    public void setPlatform_info(PlatFormInfoBean platform_info) {
        this.platform_info = platform_info;
    }

    public List<HomeIconDataBean> getIcon_info() {
        return icon_info;
    }

    public void setIcon_info(List<HomeIconDataBean> icon_info) {
        this.icon_info = icon_info;
    }
}
